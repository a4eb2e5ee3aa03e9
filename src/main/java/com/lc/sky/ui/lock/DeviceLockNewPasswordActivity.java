/*
 * The confirm step of setting a six-digit lock. It reads the first entry from the "pwd" intent
 * extra and asks for it again on the same ten-key grid, with dots redrawn from the running count.
 * On the sixth digit, a match closes any DeviceLockPasswordActivity through ActivityUtils, calls
 * DeviceLockHelper.savePassword with the entry and finishes. A mismatch clears the entry and shows
 * a tip. Pressing back in the title bar also closes DeviceLockPasswordActivity before finishing.
 */
package com.lc.sky.ui.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.view.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class DeviceLockNewPasswordActivity extends BaseActivity {
    RecyclerView keypadView;
    TitleBarLayout titleBar;
    DeviceLockPasswordAdapter adapter;
    private ImageView deleteIcon;
    private TextView dotOne, dotTwo, dotThree, dotFour, dotFive, dotSix;
    private TextView hintView;
    /**
     * Digits typed so far, from 0 to 6; it is kept equal to entered.length() by every path that
     * changes either.
     */
    private int entryCount = 0;
    private StringBuffer entered;
    /**
     * First-step password to compare against; if the "pwd" extra is absent it is null, and no
     * entry can match.
     */
    private String savedPwd;
    /**
     * Keypad labels in grid order; adapter positions index into this list.
     */
    ArrayList<String> digits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_lock_pwd);
        getSupportActionBar().hide();
        keypadView = findViewById(R.id.rl_device);
        titleBar = findViewById(R.id.titleBarLayout);
        deleteIcon = findViewById(R.id.iv_del);
        dotOne = findViewById(R.id.tv_civ_one);
        hintView = findViewById(R.id.tv_sbs);
        dotTwo = findViewById(R.id.tv_civ_two);
        dotThree = findViewById(R.id.tv_civ_three);
        dotFour = findViewById(R.id.tv_civ_four);
        dotFive = findViewById(R.id.tv_civ_five);
        dotSix = findViewById(R.id.tv_civ_sex);
        savedPwd = getIntent().getStringExtra("pwd");
        // Replaces the layout's hint text with the confirm prompt, marking this as the second
        // entry.
        hintView.setText(getString(R.string.device_pwd_two));
        entered = new StringBuffer();
        // Must run before the adapter is created, since the adapter receives this list.
        initDigits();
        //1.加载数据
        adapter = new DeviceLockPasswordAdapter(0, digits);
        //2.确定条目位置,单/多布局
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        //3.设置适配器
        keypadView.setAdapter(adapter);
        //4.最后一个按键(0)占满一行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Gives "0" at position 9 the full width of the three-column grid, so it forms its
                // own fourth row beneath 7-8-9.
                int type = position == 9 ? 3 : 1;
                return type;
            }
        });

        //5.设置布局管理器
        keypadView.setLayoutManager(layoutManager);
        keypadView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps beyond six are ignored; the sixth tap always either finishes the screen or
                // resets the count to 0.
                if (entryCount < 6) {
                    entryCount++;
                    entered.append(digits.get(position));
                    if (entryCount == 6) {
                        // String.equals on the typed text; with a null savedPwd this is false, so
                        // the mismatch branch runs.
                        if (entered.toString().equals(savedPwd)) {
                            // The other activity is closed before the password is stored and
                            // before this one finishes.
                            ActivityUtils.finishActivity(DeviceLockPasswordActivity.class);
                            DeviceLockHelper.savePassword(entered.toString());
                            finish();
                        } else {
                            // The dots are not redrawn here; the refreshDots call after this block
                            // clears all six once the count is 0.
                            entryCount = 0;
                            entered = new StringBuffer();
                            LoadingHelper.showTip(DeviceLockNewPasswordActivity.this, getString(R.string.device_pwd));
                        }
                    }
                }
                refreshDots();
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard keeps entryCount non-negative and avoids delete() with a start index of -1
                // on an empty buffer.
                if (entryCount > 0) {
                    entryCount--;
                    // Drops only the last digit, so the buffer and the count stay in step.
                    entered.delete(entered.length() - 1, entered.length());
                    refreshDots();
                }
            }
        });
        // Back runs the same ActivityUtils.finishActivity(DeviceLockPasswordActivity.class) call as a
        // successful match before finishing, so both exits treat that activity alike.
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(DeviceLockPasswordActivity.class);
                finish();
            }
        });
        refreshDots();
    }

    /**
     * Fills dots from the left: entryCount dots get device_pwd and the remainder
     * device_pwd_select. For example, with 2, dots one and two show device_pwd and three to six
     * show device_pwd_select. The delete icon shows its selected image whenever at least one digit
     * is typed.
     */
    private void refreshDots() {
        if (entryCount > 0) {
            deleteIcon.setBackgroundResource(R.mipmap.del_device_lock_select);
        } else {
            deleteIcon.setBackgroundResource(R.mipmap.del_deivce_lock_wx);
        }
        switch (entryCount) {
            case 0:
                dotOne.setBackgroundResource(R.drawable.device_pwd_select);
                dotTwo.setBackgroundResource(R.drawable.device_pwd_select);
                dotThree.setBackgroundResource(R.drawable.device_pwd_select);
                dotFour.setBackgroundResource(R.drawable.device_pwd_select);
                dotFive.setBackgroundResource(R.drawable.device_pwd_select);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 1:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd_select);
                dotThree.setBackgroundResource(R.drawable.device_pwd_select);
                dotFour.setBackgroundResource(R.drawable.device_pwd_select);
                dotFive.setBackgroundResource(R.drawable.device_pwd_select);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 2:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd);
                dotThree.setBackgroundResource(R.drawable.device_pwd_select);
                dotFour.setBackgroundResource(R.drawable.device_pwd_select);
                dotFive.setBackgroundResource(R.drawable.device_pwd_select);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 3:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd);
                dotThree.setBackgroundResource(R.drawable.device_pwd);
                dotFour.setBackgroundResource(R.drawable.device_pwd_select);
                dotFive.setBackgroundResource(R.drawable.device_pwd_select);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 4:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd);
                dotThree.setBackgroundResource(R.drawable.device_pwd);
                dotFour.setBackgroundResource(R.drawable.device_pwd);
                dotFive.setBackgroundResource(R.drawable.device_pwd_select);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 5:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd);
                dotThree.setBackgroundResource(R.drawable.device_pwd);
                dotFour.setBackgroundResource(R.drawable.device_pwd);
                dotFive.setBackgroundResource(R.drawable.device_pwd);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 6:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd);
                dotThree.setBackgroundResource(R.drawable.device_pwd);
                dotFour.setBackgroundResource(R.drawable.device_pwd);
                dotFive.setBackgroundResource(R.drawable.device_pwd);
                dotSix.setBackgroundResource(R.drawable.device_pwd);
                break;
            // Not reached while entryCount stays within 0-6; the dots would keep their previous
            // backgrounds.
            default:
                break;
        }
    }

    /**
     * "0" is added last so that it lands at position 9, the full-width cell.
     */
    private void initDigits() {
        digits = new ArrayList<String>();
        digits.add("1");
        digits.add("2");
        digits.add("3");
        digits.add("4");
        digits.add("5");
        digits.add("6");
        digits.add("7");
        digits.add("8");
        digits.add("9");
        digits.add("0");
    }

    /**
     * Renders each keypad digit in an adapter_lock_pwd cell.
     */
    public class DeviceLockPasswordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        //1.父类构造函数
        //2.重写convert绑定数据
        public DeviceLockPasswordAdapter(int layoutResId, List<String> data) {
            super(R.layout.adapter_lock_pwd, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Registers tv_text as a child click target; this registration is what delivers taps
            // to onItemChildClick with the cell's position.
            helper.setText(R.id.tv_text, item).addOnClickListener(R.id.tv_text);
        }
    }
}
