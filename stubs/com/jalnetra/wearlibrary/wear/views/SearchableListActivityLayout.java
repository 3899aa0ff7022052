// Stand-in for the maker's wear library class SearchableListActivityLayout.
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;

import java.util.List;

/**
 * A list with an empty view (progress bar and text), pull-to-refresh, an optional search field
 * above the list and an action drawer at the bottom.
 */
public class SearchableListActivityLayout<T> extends FrameLayout {
    public interface OnUserInteractionListener<T> {
        void onItemClicked(T data);

        void onItemLongClicked(T data);

        void onSearchFilterChanged(String filter);

        void onSearchFilterEntered(String filter);

        void onSwipeRefreshed();
    }

    private final ListView list;
    private final EditText search;
    private final ProgressBar progress;
    private final TextView emptyText;
    private final ActivityActionDrawer drawer;
    private WearListViewAdpater<T> adapter;
    private OnUserInteractionListener<T> listener = new OnUserInteractionListener<>() {
        public void onItemClicked(T data) {
        }

        public void onItemLongClicked(T data) {
        }

        public void onSearchFilterChanged(String filter) {
        }

        public void onSearchFilterEntered(String filter) {
        }

        public void onSwipeRefreshed() {
        }
    };
    private boolean refreshing = true;
    private boolean searchOpen;
    private float downY = Float.NaN;

    public SearchableListActivityLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        int pad = ActivityActionDrawer.dp(context, 32);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        search = new EditText(context);
        search.setHint("Search");
        search.setTextColor(Color.WHITE);
        search.setHintTextColor(Color.GRAY);
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        search.setVisibility(GONE);
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (searchOpen) {
                    listener.onSearchFilterChanged(s.toString());
                }
            }
        });
        search.setOnEditorActionListener((v, actionId, event) -> {
            keyboard(false);
            listener.onSearchFilterEntered(getSearchFilter());
            return true;
        });
        search.setPadding(pad, pad / 2, pad, pad / 4);
        column.addView(search);

        FrameLayout frame = new FrameLayout(context);
        list = new ListView(context);
        list.setDivider(null);
        list.setClipToPadding(false);
        list.setPadding(0, pad / 2, 0, pad * 2);
        list.setOnItemClickListener((parent, view, position, id) -> listener.onItemClicked(item(position)));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            listener.onItemLongClicked(item(position));
            return true;
        });
        list.setOnTouchListener((v, event) -> onListTouch(event));
        frame.addView(list);
        LinearLayout empty = new LinearLayout(context);
        empty.setOrientation(LinearLayout.VERTICAL);
        empty.setGravity(Gravity.CENTER);
        empty.setPadding(pad, 0, pad, 0);
        progress = new ProgressBar(context);
        empty.addView(progress);
        emptyText = ActivityActionDrawer.text(context, 0xFFB0B0B0, 14);
        emptyText.setGravity(Gravity.CENTER);
        empty.addView(emptyText);
        frame.addView(empty);
        list.setEmptyView(empty);
        column.addView(frame, new LinearLayout.LayoutParams(ActivityActionDrawer.MATCH, 0, 1));
        addView(column);
        drawer = new ActivityActionDrawer(context);
        addView(drawer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setListAdapter(WearListViewAdpater<T> adapter) {
        this.adapter = adapter;
        list.setAdapter(adapter);
    }

    /** Replaces the rows; filter is the search filter the items were chosen with. */
    public void setListItems(String filter, List<T> items) {
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public void setEmptyText(int text) {
        emptyText.setText(text);
    }

    public void setEmptyProgressBarVisible(boolean visible) {
        progress.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnUserInteractionListener(OnUserInteractionListener<T> listener) {
        this.listener = listener;
    }

    public void disableRefreshing() {
        refreshing = false;
    }

    /** Adds a "Search" action: opens the search field, or closes it (filter null) when open. */
    public void addSearchAction() {
        drawer.addAction().set(android.R.drawable.ic_menu_search, "Search", null,
                new ActivityActionDrawerItem.OnActionListener() {
                    public boolean onInterceptDelay() {
                        return false;
                    }

                    public void onClick() {
                        toggleSearch();
                    }
                });
    }

    /** The search text, or null while no search is open. */
    public String getSearchFilter() {
        return searchOpen ? search.getText().toString() : null;
    }

    public void scrollToTop() {
        list.setSelection(0);
    }

    public ActivityActionDrawer getDrawer() {
        return drawer;
    }

    private void toggleSearch() {
        if (searchOpen) {
            searchOpen = false;
            search.setVisibility(GONE);
            keyboard(false);
            listener.onSearchFilterChanged(null);
        } else {
            search.setText("");
            searchOpen = true;
            search.setVisibility(VISIBLE);
            search.requestFocus();
            keyboard(true);
        }
    }

    private void keyboard(boolean show) {
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (show) {
            imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
        }
    }

    @SuppressWarnings("unchecked")
    private T item(int position) {
        return (T) list.getItemAtPosition(position);
    }

    /** A downward pull of 48dp that starts with the list at its top refreshes. */
    private boolean onListTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            View first = list.getChildAt(0);
            boolean atTop = first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
            downY = atTop ? event.getY() : Float.NaN;
        } else if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
                && refreshing && event.getY() - downY > ActivityActionDrawer.dp(getContext(), 48)) {
            downY = Float.NaN;
            listener.onSwipeRefreshed();
        }
        return false;
    }
}
