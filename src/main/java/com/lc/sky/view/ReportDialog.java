/*
 * Bottom-anchored dialog that lists report reasons as Report entries, each pairing a numeric code
 * with a localized string; isUser selects a four-entry set or an eleven-entry set. onCreate sets
 * the layout and calls initViews, which fills a ListView through ReportAdapter and stretches the
 * window to screen width at the bottom with the bottom-sheet animation. Tapping a row closes the
 * dialog and then hands the chosen Report to the listener.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.Report;
import com.lc.sky.adapter.BaseListAdapter;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportDialog
        extends Dialog {
    
    private Context context;
    private ListView reportList;
    /**
     * Filled in the constructor before onCreate; the same list is given to the adapter and read by
     * the click handler, so positions in both match.
     */
    private List<Report> reports = new ArrayList<>();
    private ReportAdapter reportAdapter;
    
    private ReportDialog.OnReportSelectedListener reportListener;
    
    public interface OnReportSelectedListener {
        public void onReportSelected(Report report);
    }
    
    public ReportDialog(Context context, boolean isUser, ReportDialog.OnReportSelectedListener reportListener) {
        super(context, R.style.BottomDialog);
        this.context = context;
        // Each code travels with its string through the listener, so reordering or editing one
        // side here changes what the listener receives.
        if (isUser){
            reports.add(new Report(200, context.getString(R.string.report_reason_1)));
            reports.add(new Report(210, context.getString(R.string.report_reason_2)));
            reports.add(new Report(220, context.getString(R.string.report_reason_3)));
            reports.add(new Report(230, context.getString(R.string.report_reason_4)));
        } else {
            reports.add(new Report(100, context.getString(R.string.report_reason_5)));
            reports.add(new Report(101, context.getString(R.string.report_reason_6)));
            reports.add(new Report(102, context.getString(R.string.report_reason_7)));
            reports.add(new Report(103, context.getString(R.string.report_reason_8)));
            reports.add(new Report(104, context.getString(R.string.report_reason_9)));
            reports.add(new Report(105, context.getString(R.string.report_reason_10)));
            reports.add(new Report(106, context.getString(R.string.report_reason_11)));
            reports.add(new Report(120, context.getString(R.string.report_reason_12)));
            reports.add(new Report(130, context.getString(R.string.report_reason_13)));
            reports.add(new Report(140, context.getString(R.string.report_reason_14)));
            reports.add(new Report(150, context.getString(R.string.report_reason_15)));
        }
        
        this.reportListener = reportListener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }
    
    private void initViews() {
        reportList = (ListView) findViewById(R.id.report_list);
        reportAdapter = new ReportDialog.ReportAdapter(this.context, reports);
        reportList.setAdapter(reportAdapter);
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes reports directly, since no header rows are added to this
                // list.
                Report report = reports.get(position);
                // Without a listener a tap does nothing, and the dialog stays open.
                if (reportListener != null && report != null) {
                    // The dialog is closed before the listener runs.
                    dismiss();
                    reportListener.onReportSelected(report);
                }
            }
        });
        
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full screen width combined with bottom gravity makes the dialog span the bottom edge.
        layoutParams.width = DisplayUtil.getScreenWidth(getContext());
        window.setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }
    
    class ReportAdapter extends BaseListAdapter<Report> {
        
        public ReportAdapter(Context context, List<Report> items) {
            super(context, items);
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.get receives convertView and the row_report layout; the text is set on
            // every call because a row view may be reused for another position.
            ViewHolder viewHolder = ViewHolder.get(this.context, convertView, parent, R.layout.row_report, position);
            ((TextView) viewHolder.getView(R.id.report_tv)).setText(((Report) this.items.get(position)).getReportContent());
            return viewHolder.getConvertView();
        }
    }
    
}
