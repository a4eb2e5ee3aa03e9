/*
 * Search header bar inflated from layout_query_head, with its child views bound through
 * ButterKnife and configured from the QueryHead styled attributes: hint text, query button or
 * cancel button, and shadow or plain white background. User actions go to a single
 * QueryHeadListener. The back area and the cancel text call onCancel, while the query button, the
 * keyboard search action and every text edit call onQuery with the current text. The second
 * onQuery argument is true only for edits and false for an explicit search. The listener is used
 * without a null check, so setQueryHeadListener must be called before any interaction or text
 * change.
 */
package com.lc.sky.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.R;

public class QueryHeadLayout extends LinearLayout {
    
    
    
    String queryHint;
    boolean hasShadow;
    QueryHeadListener listener;
    /**
     * True shows the query button and hides cancel; false does the reverse.
     */
    boolean showQueryButton = true;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_query)
    TextView tv_query;
    @BindView(R.id.search_edit)
    EditText search_edit;
    @BindView(R.id.fl_back)
    FrameLayout fl_back;
    
    @BindView(R.id.rl_title)
    LinearLayout rl_title;
    
    public QueryHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_query_head, this);
        // Binding has to follow the inflate, because the bound views are looked up among the
        // inflated children and the fields stay null until then.
        ButterKnife.bind(this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.QueryHead);
        // Attributes are read by index from the QueryHead styleable, and the array is recycled as
        // soon as the last one is read.
        String searchHintInput = array.getString(1);
        queryHint = array.getString(0);
        showQueryButton = array.getBoolean(2, true);
        hasShadow = array.getBoolean(3, false);
        array.recycle();
        
        // Exactly one of the two right-hand buttons is visible; setQueryBtn applies the same rule
        // later.
        if (showQueryButton){
            tv_cancel.setVisibility(GONE);
            tv_query.setVisibility(VISIBLE);
        } else {
            tv_cancel.setVisibility(VISIBLE);
            tv_query.setVisibility(GONE);
        }
        // A missing attribute gives null, which is replaced here by an empty hint.
        if (TextUtils.isEmpty(searchHintInput)){
            search_edit.setHint("");
        } else {
            search_edit.setHint(searchHintInput);
        }
        
        if (hasShadow){
            rl_title.setBackgroundResource(R.drawable.bg_white_bottom_shadow);
        } else {
            rl_title.setBackgroundColor(getResources().getColor(R.color.white));
        }
        
        fl_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });
        
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });
        
        tv_query.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An explicit search, so insideUse is false; empty text is sent as "".
                String s = search_edit.getText().toString();
                if (TextUtils.isEmpty(s)){
                    listener.onQuery("", false);
                } else {
                    listener.onQuery(s, false);
                }
                
            }
        });
        
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            
            }
            
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including setText from setTextString, and reports the
                // text with insideUse true.
                String s = editable.toString();
                if (TextUtils.isEmpty(s)){
                    listener.onQuery("", true);
                } else {
                    listener.onQuery(s, true);
                }
            }
        });
        
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is consumed; any other action returns false so
                // default handling continues.
                if (i == EditorInfo.IME_ACTION_SEARCH){
                    String s = search_edit.getText().toString();
                    if (TextUtils.isEmpty(s)){
                        listener.onQuery("", false);
                    } else {
                        listener.onQuery(s, false);
                    }
                    return true;
                }
                return false;
            }
        });
    }
    
    public void setQueryBtn(boolean b){
        showQueryButton = b;
        tv_cancel.setVisibility(b ? GONE : VISIBLE);
        tv_query.setVisibility(b ? VISIBLE : GONE);
    }
    
    public void setQueryHeadListener(QueryHeadListener listener){
        this.listener = listener;
    }
    
    public interface QueryHeadListener{
        void onCancel();
        void onQuery(String query, boolean insideUse);
    }
    
    public String getTextString() {
        if (TextUtils.isEmpty(search_edit.getText().toString())){
            return "";
        }
        return search_edit.getText().toString();
    }
    
    public void setTextString(String name) {
        search_edit.setText(name);
        // setText fires the text watcher, so this also calls onQuery(name, true); the cursor is
        // then placed after the last character.
        search_edit.setSelection(name.length());
    }
}
