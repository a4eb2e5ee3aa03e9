/*
 * Bottom dialog for picking group members to mention, with alphabetic sections, a letter sidebar
 * and a name search. The constructor sorts members by user name once into allList, which never
 * changes afterwards, and copies it into displayList, the list the adapter renders. Search refills
 * displayList in place from allList and notifies the adapter. Section headers and sidebar jumps
 * both scan displayList for the first entry with a given first letter. Selections go out through
 * OnAtSelectListener: a tapped row sends one member, and the all row sends whatever displayList
 * currently holds.
 */
package com.lc.sky.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.sortlist.FriendSortUtil;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.dialog.base.BaseBottomDialog;
import com.lc.sky.view.ShapeRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATContactsDialog extends BaseBottomDialog {
    @BindView(R.id.cancelTv)
    TextView cancelTv;
    @BindView(R.id.searchIv)
    ImageView searchIv;
    @BindView(R.id.searchTv)
    EditText searchTv;
    @BindView(R.id.searchLayout)
    ShapeRelativeLayout searchLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sidebar)
    SideBar mSideBar;
    @BindView(R.id.text_dialog)
    TextView mTextDialog;
    @BindView(R.id.atAllLayout)
    LinearLayout atAllLayout;
    @BindView(R.id.wholeTv)
    TextView wholeTv;
    OnAtSelectListener listener;

    BaseQuickAdapter<BaseSortModel<RoomMember>, BaseViewHolder> adapter;
    /**
     * Shared with the adapter by reference, so it must be mutated in place rather than replaced.
     */
    List<BaseSortModel<RoomMember>> displayList = new ArrayList<>();
    List<BaseSortModel<RoomMember>> allList = new ArrayList<>();
    private Context context;
    /**
     * Filled by FriendSortUtil.sort in the constructor and handed to the sidebar in onCreate.
     */
    Map<String, Integer> nameIndexMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first: the setContentView override binds the @BindView fields used on the
        // following lines.
        setContentView(R.layout.dialog_at_contacts);
        mSideBar.setExistMap(nameIndexMap);
        wholeTv.setText("@"+getContext().getString(R.string.string_whole));
        adapter =  new BaseQuickAdapter<BaseSortModel<RoomMember>, BaseViewHolder>(R.layout.adapter_dialog_at_contacts, displayList) {
            @Override
            protected void convert(BaseViewHolder holder, BaseSortModel<RoomMember> item) {
                // A row shows its letter header only when it is the first row with that letter:
                // for letters A, A, B, rows 0 and 2 get headers and row 1 does not.
                TextView catagoryTv = (TextView) holder.getView(R.id.catagory_title);
                RoundedImageView headIv = (RoundedImageView) holder.getView(R.id.avatarIv);
                TextView nameTv = (TextView) holder.getView(R.id.nameTv);
                TextView phoneTv = (TextView) holder.getView(R.id.phoneTv);
                // 获取分类的首字母的Char ascii值
                int section = getSectionForPosition(holder.getAdapterPosition());
                // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
                if (holder.getAdapterPosition() == getPositionForSection(section)) {
                    catagoryTv.setVisibility(View.VISIBLE);
                    catagoryTv.setText(displayList.get(holder.getAdapterPosition()).getFirstLetter());
                } else {
                    catagoryTv.setVisibility(View.GONE);
                }
                RoomMember roomMember = displayList.get(holder.getAdapterPosition()).getBean();
                nameTv.setText(roomMember.getUserName());
                AvatarLoader.getInstance().displayAvatar(roomMember.getUserName(), roomMember.getUserId(), headIv,true);
            }
        };
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Position indexes displayList, so while a search is active it yields the member
                // actually shown.
                listener.onMemberSelected(displayList.get(position).getBean());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);


        mSideBar.setTextView(mTextDialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {

                // Jumps to the first row whose upper-cased first letter matches the touched
                // letter; a letter with no rows gives -1 and leaves the scroll unchanged.
                int position = getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }

            }
        });

        searchTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared first so both branches rebuild from scratch; an empty query restores the
                // full sorted list.
                displayList.clear();
                if (!TextUtils.isEmpty(s.toString())) {
                    filterContacts(s.toString());
                } else {
                    displayList.addAll(allList);
                    adapter.notifyDataSetChanged();
                }


            }
        });

    }

    public ATContactsDialog(Context context, List<RoomMember> datas, OnAtSelectListener listener) {
        super(context);
        this.context = context;
        // Sorting happens here, before onCreate, so displayList and nameIndexMap are ready when
        // the view is built.
        displayList.addAll(FriendSortUtil.sort(datas, nameIndexMap, RoomMember::getUserName));
        // allList keeps the unfiltered sorted order that every later search starts from.
        allList.addAll(displayList);
        this.listener = listener;
    }

    private void filterContacts(String key) {
        List<BaseSortModel<RoomMember>> temp = new ArrayList<>();
        for (BaseSortModel<RoomMember> item : allList) {
            // Case-sensitive substring match on the user name; matches keep their sorted order, so
            // section headers still group them.
            if (item.getBean().getUserName().contains(key))
                temp.add(item);
        }
        displayList.addAll(temp);
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.atAllLayout, R.id.cancelTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancelTv:
                dismiss();
                break;
            case R.id.atAllLayout:
                // Hands over the current displayList, which holds only the matches while a search
                // is active.
                listener.onAllSelected(displayList);
                break;
        }
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan that returns the first index whose upper-cased first letter equals section,
        // or -1 when none does or the list is empty.
        for (int i = 0; i < displayList.size(); i++) {
            String sortStr = displayList.get(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 获取该位置分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Uses the first char of the stored first letter as is, without upper-casing.
        return displayList.get(position).getFirstLetter().charAt(0);
    }

    @Override
    public void setContentView(int layoutID) {
        super.setContentView(layoutID);
        // Binds right after inflation so every @BindView field is set as soon as setContentView
        // returns.
        ButterKnife.bind(this);
    }

    /**
     * Receives selections; onAllSelected gets the live displayList itself, not a copy.
     */
    public interface OnAtSelectListener {
        void onMemberSelected(RoomMember member);

        void onAllSelected(List<BaseSortModel<RoomMember>> mDatas);
    }
}
