/*
 * Provides a search field widget. It inflates the item_searchbox layout into this LinearLayout and
 * applies an optional hint, text size and icon from XML attributes. It also wires a text watcher
 * that shows the delete button only while the field holds text and reports every change to an
 * optional listener. Tapping the delete button clears the field, which fires the watcher again,
 * hides the button and reports an empty string.
 */
package com.lordarel.application.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordarel.application.R;
import com.lordarel.application.TTDLog;

public class TTDSearchBox extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "TTDSearchBox";

    private ImageView searchIv;
    private EditText searchEt;
    private ImageButton deleteBtn;
    private TextChangeListener listener;

    public TTDSearchBox(Context context) {
        this(context, null);
    }

    public TTDSearchBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels into this one, so init runs exactly once per instance.
     */
    public TTDSearchBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout must be inflated before initView runs, or its findViewById calls would find
        // nothing and attaching the listeners would fail.
        View.inflate(context, R.layout.item_searchbox, this);
        initView();
        if (null != attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TTDSearchBox);
            String text = array.getString(R.styleable.TTDSearchBox_ttdHint);
            searchEt.setHint(text);
            // The size is read as a plain integer and applied in sp, so it falls back to 14 sp
            // when the attribute is not set.
            int textSize = array.getInt(R.styleable.TTDSearchBox_ttdTextSize, 14);
            searchEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            int hintIcon = array.getResourceId(R.styleable.TTDSearchBox_ttdIcon, R.drawable.ic_search);
            searchIv.setImageResource(hintIcon);
            // Recycling returns the TypedArray to the system, so it must not be used after this
            // call.
            array.recycle();
        }
    }

    private void initView() {
        searchIv = findViewById(R.id.iv_search);
        searchEt = findViewById(R.id.et_search);
        deleteBtn = findViewById(R.id.btn_delete);
        deleteBtn.setOnClickListener(this);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed span s, so the button visibility
                // and the value passed to the listener always reflect the full current text.
                String text = searchEt.getText().toString();
                TTDLog.d(TAG, "onTextChanged : " + text);
                if (TextUtils.isEmpty(text)) {
                    deleteBtn.setVisibility(GONE);
                } else {
                    deleteBtn.setVisibility(VISIBLE);
                }
                if (null != listener) {
                    listener.onTextChange(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public interface TextChangeListener {
        void onTextChange(String text);
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clearing through the Editable fires onTextChanged with an empty string, which hides the
        // delete button and notifies the listener.
        searchEt.getText().clear();
    }

}
