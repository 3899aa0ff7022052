package com.jalnetra.wearwifi;

import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.FieldMetadata;
import com.probelytics.runtime.MethodMetadata;
import com.probelytics.runtime.OnEnterToggle;
import com.probelytics.runtime.OnThrowToggle;
import com.probelytics.runtime.RT;

@ClassMetadata(
        clazz = -1734869801671304040L,
        container = -1734869801671304040L,
        user = true
)
public final class BuildConfig {
    @FieldMetadata(
            field = 5555269412170458760L
    )
    public static final String APPLICATION_ID = "com.jalnetra.wearwifi";
    @FieldMetadata(
            field = -3705962190426708555L
    )
    public static final String BUILD_TYPE = "release";
    @FieldMetadata(
            field = 2916490626101430785L
    )
    public static final boolean DEBUG = false;
    @FieldMetadata(
            field = -2594054094039789436L
    )
    public static final String FLAVOR = "";
    @FieldMetadata(
            field = -4190364668226472352L
    )
    public static final int VERSION_CODE = 2008100010;
    @FieldMetadata(
            field = -4169299343397224892L
    )
    public static final String VERSION_NAME = "1.0.210304";


    @OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    @OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;

    static {
        RT.onClassInit( BuildConfig.class );
    }

    @MethodMetadata(
            method = 2423353136250590619L
    )
    public BuildConfig() {
        try {
            if ( $ON_ENTER_TOGGLE ) {
                RT.onEnter( 2404238927065476489L, null );
            }
        } catch( Throwable T ) {
            if ( $ON_THROW_TOGGLE ) {
                RT.onThrow( T, 2404238927065476489L, null );
            }
            throw T;
        }
    }

}
