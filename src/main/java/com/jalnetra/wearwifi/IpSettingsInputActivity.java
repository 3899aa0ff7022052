/*
 * Shows a one-field text editor for a network setting and returns the edited text to the caller.
 * queryText turns the title and hint resource ids into strings and starts the activity for a
 * result. onCreate builds a title, an edit field filled with the given text and a save action in
 * the drawer. Save passes the field's text to onConfirmed, which returns it with RESULT_OK under
 * EXTRA_TEXT and finishes.
 */
package com.jalnetra.wearwifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.views.ActivityActionDrawerItem;
import com.jalnetra.wearlibrary.wear.views.FormActivityLayout;
import com.jalnetra.wearlibrary.wear.views.FormEditText;
import com.jalnetra.wearlibrary.wear.views.FormTitleView;

public class IpSettingsInputActivity extends WearActivityBase
{
public static final String EXTRA_TEXT="EXTRA_TEXT";
private static final String EXTRA_HINT="EXTRA_HINT";
private static final String EXTRA_TITLE="EXTRA_TITLE";
public IpSettingsInputActivity()
{
super();
}

/**
 * The caller gets the result in onActivityResult under the same requestCode and reads the text
 * from EXTRA_TEXT; title and hint must be valid string resource ids, because getString is called
 * on them before launch.
 */
public static void queryText(Activity activity,int requestCode,int title,int hint,String text)
{
Intent intent=new Intent(activity,IpSettingsInputActivity.class);
intent.putExtra(EXTRA_TEXT,text);
intent.putExtra(EXTRA_HINT,activity.getResources().getString(hint));
intent.putExtra(EXTRA_TITLE,activity.getResources().getString(title));
activity.startActivityForResult(intent,requestCode);
}

@Override
protected void onCreate(Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
String hint=getIntent().getStringExtra(EXTRA_HINT);
final String text=getIntent().getStringExtra(EXTRA_TEXT);
String title=getIntent().getStringExtra(EXTRA_TITLE);
FormActivityLayout layout=new FormActivityLayout(this);
setContentView(layout);

//Title
FormTitleView titleView=new FormTitleView(this);
layout.appendView(titleView);
titleView.setTitle(title,R.drawable.action_network,AndroidHelper.getThemeColor(this,R.attr.app_theme_text_light),null);

//Input text
final FormEditText editText=new FormEditText(this);
layout.appendView(editText);
editText.setHint(hint);
editText.setText(text);
// URI variation makes the platform offer its keyboard for address-style input.
editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI);
editText.show();

//Save button
getDrawer().addAction().setAction(R.drawable.action_check,R.string.save,new ActivityActionDrawerItem.OnActionListener()
{
public boolean onInterceptDelay()
{
return false;
}


public void onClick()
{
onConfirmed(editText.getText());
}
});
getDrawer().peekActionMenu();
}

/**
 * Leaving without pressing save never reaches this method, so the caller then gets the default
 * RESULT_CANCELED with no text.
 */
protected void onConfirmed(String input)
{
Intent intent=new Intent();
intent.putExtra(EXTRA_TEXT,input);
setResult(RESULT_OK,intent);
finish();
}
}
