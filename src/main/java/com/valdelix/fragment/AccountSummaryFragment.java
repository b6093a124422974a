/*
 * Shows the signed-in client's name, customer number and total debit, plus a line chart of their
 * balance over time. Two async tasks feed it. The summary task is built in onCreate and run only
 * while no debit has been received, and it reports through onTotalDebit. The remain task is
 * started by refreshChart when no history is held, and it reports through onRemain, which builds
 * chart points from the date-sorted history. The debit, the history, dataLoaded and attached all
 * outlive the view, so a recreated view redraws from them without fetching again. onDestroy
 * cancels both tasks.
 */
package com.valdelix.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valdelix.models.ApiResponse;
import com.valdelix.utilities.AppState;
import com.valdelix.utilities.AppUtils;
import com.valdelix.utilities.ChartMarkerView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.AsyncTasks;
import app.core.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class AccountSummaryFragment extends Fragment implements OnChartGestureListener, AsyncTasks.AccountsRemainListener,
        AsyncTasks.AccountsSummaryListener {
    public static final String TAG = AccountListFragment.class.getSimpleName();
    /**
     * Runs at most once: runPendingTask executes it only while it is still PENDING, and it stays
     * null when there was no client in onCreate.
     */
    private AsyncTasks.AccountsSummaryTask pendingTask;
    private TextView debitText, loadingText;
    private LineChart chart;
    /**
     * Despite its name this holds the history (remain) task; it is replaced only once the previous
     * one has finished, so two history requests never overlap.
     */
    private AsyncTasks.AccountsRemainTask summaryTask;
    /**
     * Zero is read as "not received yet"; setupTasks uses that to decide whether to run the
     * summary task.
     */
    private long accountDebit;
    /**
     * Kept date-ordered so chart x positions follow time; the same map is given to the marker
     * view.
     */
    private TreeMap<Date, Long> balanceHistory;
    private ArrayList<Entry> chartEntries;
    private Button refreshButton;
    /**
     * attached follows onAttach/onDetach; dataLoaded becomes true only after a successful onRemain
     * and gates both the marker and showing the chart on view creation.
     */
    private boolean attached, dataLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    private void refreshChart() {
        // Below API 18 no history is requested at all; the loading label is simply hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (AppState.getClient() == null) {
                Logger.log(TAG, "Accounts chart refreshing canceled because client is null");
                return;
            }
            // Stops a second concurrent request, for example when refresh is pressed again while a
            // load is still running.
            if (summaryTask == null || summaryTask.getStatus() == AsyncTask.Status.FINISHED) {
                summaryTask = new AsyncTasks.AccountsRemainTask(this, (int) AppState.getClientId());
                summaryTask.execute();
            }
        } else {
            loadingText.setVisibility(View.GONE);
        }
    }

    private void showChart() {
        LineData lineData = createLineData();
        chart.setData(lineData);
        // Styling is applied after setData, and its animateY call replays the one-second rise each
        // time the chart is shown.
        styleChart(chart, lineData, getResources().getColor(R.color.colorPrimary));
    }

    private LineData createLineData() {
        LineDataSet dataSet = new LineDataSet(chartEntries, "DataSet 1");
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_turquise);
        dataSet.setLineWidth(1.75f);
        dataSet.setCircleRadius(3f);
        dataSet.setColor(getResources().getColor(R.color.colorAccent));
        dataSet.setCircleColor(getResources().getColor(R.color.colorAccent));
        dataSet.setHighLightColor(Color.WHITE);
        dataSet.setDrawValues(false);
        dataSet.setFillDrawable(drawable);
        dataSet.setCircleColorHole(getResources().getColor(R.color.colorAccent));
        dataSet.setDrawFilled(true);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setHighlightEnabled(true);

        return new LineData(dataSet);
    }

    private void setupTasks() {
        if (AppState.getClient() != null) {
            pendingTask = new AsyncTasks.AccountsSummaryTask(this, (int) AppState.getClientId());
        }
        // Skips the network call when a debit value is already held.
        if (accountDebit == 0) {
            runPendingTask();
        }
    }

    private void bindViews(View view) {
        TextView nameText, customerNoText;

        nameText = view.findViewById(R.id.lblClientFullName);
        customerNoText = view.findViewById(R.id.lblCustomerNo);
        debitText = view.findViewById(R.id.lblTotalDebit);
        chart = view.findViewById(R.id.chart);
        loadingText = view.findViewById(R.id.txt_loading);
        refreshButton = view.findViewById(R.id.btn_refresh);

        if (AppState.getClient() != null) {
            nameText.setText(AppState.getClient().getFullName());
            customerNoText.setText(AppState.getClient().getCustomerNo());
        }

        refreshButton.setOnClickListener(this::onRefreshClicked);

        // On view recreation after a successful load, the chart is shown at once instead of the
        // loading label.
        if (dataLoaded) {
            loadingText.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
        }
        // Shows the formatted zero until onTotalDebit delivers the real total.
        debitText.setText(AppUtils.formatRial(accountDebit, false));

        chart.setOnChartGestureListener(this);
        // With no history yet, a fetch starts; otherwise the chart is rebuilt from the kept
        // entries, with no network call.
        if (balanceHistory == null) {
            dataLoaded = false;
            refreshChart();
        } else {
            showChart();
        }
        updateMarker();
    }

    private void onRefreshClicked(View view) {
        refreshButton.setVisibility(View.GONE);
        refreshChart();
    }

    private void updateMarker() {
        // The marker needs a context and the loaded history, so it is only built once both are
        // available; onRemain calls this again after loading.
        if (!attached || !dataLoaded) return;
        MarkerView mv = new ChartMarkerView(getContext(), R.layout.custome_marker_view_layout, balanceHistory);
        mv.setChartView(chart);
        chart.setMarker(mv);
    }

    private void styleChart(LineChart chart, LineData data, int backgroundColor) {
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(backgroundColor);
        chart.setViewPortOffsets(0f, 0f, 0f, 0f);
        chart.getLegend().setEnabled(false);

        chart.getAxisLeft().setEnabled(false);
        chart.getAxisLeft().setSpaceTop(40);
        chart.getAxisLeft().setSpaceBottom(40);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setEnabled(false);
        chart.animateY(1000, Easing.EasingOption.EaseInCubic);

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onTotalDebit(long totalDebit) {
        // debitText is null if the result arrives before the view exists; the stored value is
        // shown later by bindViews.
        if (debitText != null) debitText.setText(AppUtils.formatRial(totalDebit, false));
        accountDebit = totalDebit;
    }

    @Override
    public void onRemain(ApiResponse response, Map<Date, Long> balanceHistory) {
        // The label is hidden on failure too; the chart then stays as it was, and a long press
        // brings back the refresh button.
        loadingText.setVisibility(View.GONE);

        if (response.isSuccess()) {
            dataLoaded = true;
            // Copying into a TreeMap sorts the dates ascending, whatever order the task's map had.
            this.balanceHistory = new TreeMap<>(balanceHistory);

            chartEntries = new ArrayList<>();
            Object[] dates = this.balanceHistory.keySet().toArray();
            // x is the position in date order, not the date itself: {d1: 500, d3: 800} gives
            // points (0, 500) and (1, 800), so gaps between dates are not spaced out. A float
            // holds whole numbers exactly only up to 16,777,216, so larger balances are plotted
            // rounded.
            for (int i = 0; i < this.balanceHistory.size(); i++) {
                BigDecimal value = BigDecimal.valueOf(this.balanceHistory.get(dates[i]).longValue());
                chartEntries.add(new Entry(i, value.floatValue()));
            }

            // Called after dataLoaded is set, so the marker guard now passes while the fragment is
            // attached.
            updateMarker();
            if (attached) {
                chart.setVisibility(View.VISIBLE);
                showChart();
            }
        }
    }

    public void runPendingTask() {
        // An AsyncTask can execute only once, and the PENDING check keeps a second call from
        // executing it again.
        if (pendingTask != null && pendingTask.getStatus() == AsyncTask.Status.PENDING)
            pendingTask.execute();
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Any gesture other than a single tap clears the highlight, so the marker stays only after
        // a tap.
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            chart.highlightValues(null);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        // A long press is the only way back to the refresh button, which hides itself when
        // clicked.
        refreshButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started in onCreate, before any view exists; onTotalDebit stores the result until
        // bindViews can show it.
        setupTasks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acount_summary, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled so their callbacks do not reach a destroyed fragment.
        AsyncTasks.cancelTask(pendingTask);
        AsyncTasks.cancelTask(summaryTask);
    }
}
