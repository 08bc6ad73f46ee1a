/*
 * Search page: a text box above a SearchResultFragment placed in search_content. The search icon
 * and the keyboard's search action both call search, which ignores blank input, hides the keyboard
 * and passes the trimmed key to the fragment. Cancel closes the page.
 */
package happy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseActivity;
import com.huanle.live.R;

import happy.ui.SearchResultFragment;
import happy.util.ViewUtils;

/**
 * 搜索主播：搜索栏 + 搜索结果（SearchResultFragment）
 */
public class SearchActivity extends BaseActivity {

    private EditText searchEdit;
    private SearchResultFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchEdit = findViewById(R.id.et_search);
        resultFragment = new SearchResultFragment();
        // The fragment is kept in a field so that search can call it directly instead of looking
        // it up.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_content, resultFragment).commit();
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false leaves other actions to
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        String key = searchEdit.getText().toString().trim();
        // Input of only spaces trims to empty and does nothing, and the keyboard stays open.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ViewUtils.hideKeyboard(searchEdit);
        resultFragment.search(key);
    }
}
