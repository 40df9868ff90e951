/*
 * Wraps an inflated EditText and turns its events into two listener calls: onChanged after each
 * change of the text, and onSearch when the keyboard's search action is pressed. The view itself
 * serves as both the text watcher and the editor-action listener, and either call is skipped while
 * no listener is set.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search input that reports each change of its text and the keyboard's search action.
 */
public class SearchBar extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener {

    private final EditText etSearch;
    private OnSearchListener onSearchListener;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view, so lsbi_edit is looked up among its own children.
        inflate(context, R.layout.layout_search_bar_input, this);
        etSearch = (EditText) findViewById(R.id.lsbi_edit);
        etSearch.addTextChangedListener(this);
        etSearch.setOnEditorActionListener(this);
    }

    /**
     * The text shown while nothing is typed.
     */
    public void setText(CharSequence text) {
        // Only sets the hint; whatever is typed stays untouched.
        etSearch.setHint(text);
    }

    public EditText getEditText() {
        return etSearch;
    }

    /**
     * What is typed.
     */
    public CharSequence getText() {
        return etSearch.getText();
    }

    /**
     * Empties the input; the listener hears the change.
     */
    public void clear() {
        // Clearing runs afterTextChanged, so the listener's onChanged gets an empty string.
        etSearch.setText(null);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (onSearchListener != null) {
            onSearchListener.onChanged(s.toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; any other action, or any action while no listener is
        // set, returns false so the editor handles it as usual.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && onSearchListener != null) {
            onSearchListener.onSearch(etSearch.getText().toString());
            return true;
        }
        return false;
    }

    public interface OnSearchListener {
        void onSearch(String keyWord);

        void onChanged(String keyWord);
    }
}
