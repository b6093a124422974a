/*
 * Shows a loan summary: the client's name, the total borrowed on loans that still owe, the total
 * remaining, and a line chart of dated remaining amounts with a marker. Two tasks feed it. A
 * LoanListTask created in onCreate computes the totals in onList. A LoanRemainTask started from
 * onResume through updateChart returns dated amounts to onRemain, which builds the chart entries
 * and the marker's date map. Totals, entries and dailyAmounts outlive the view, so bindViews and
 * updateChart reuse them when the view is recreated. The attached and hasData flags gate drawing
 * and the marker.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valdelix.models.Loan;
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LoanSummaryFragment extends Fragment implements AsyncTasks.LoanListListener,
        AsyncTasks.LoanRemainListener, OnChartGestureListener{
    public static final String TAG = LoanSummaryFragment.class.getSimpleName();

    private TextView totalDebitLabel, totalRemainLabel;
    /**
     * Raw amounts summed in onList and formatted with AppUtils.formatRial; they stay zero until a
     * successful loan list arrives.
     */
    private long totalDebit, totalRemain;
    /**
     * attached follows onAttach and onDetach. hasData is set when onRemain gets a successful
     * non-empty map, and cleared in updateChart before a fetch.
     */
    private boolean attached, hasData;
    private LineChart chart;
    /**
     * Keyed by date in ascending order, holding the negated remaining amount for each date; handed
     * to ChartMarkerView when the marker is built.
     */
    private TreeMap<Date, Long> dailyAmounts;
    private TextView loadingView;

    /**
     * One chart point per date, where x is the date's position in sorted order and y is the
     * negated amount; built together with dailyAmounts.
     */
    private ArrayList<Entry> entries;

    /**
     * Kept so a running chart fetch isn't duplicated. onPause passes it to AsyncTasks.cancelTask,
     * and onResume clears it.
     */
    private AsyncTasks.LoanRemainTask refreshTask;
    private AsyncTasks.LoanListTask initialTask;

    public LoanSummaryFragment() {
    }

    private void fetchSummary() {
        // Below API 18 the chart is never fetched; only the loading text is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (AppState.getClient() == null) {
                Logger.log(TAG, "Accounts chart refreshing canceled because client is null");
                return;
            }
            // A new task starts only when none exists or the last one has finished, so calls made
            // while one is running start nothing.
            if (refreshTask == null || refreshTask.getStatus() == AsyncTask.Status.FINISHED) {
                // The customer id is cast to int for this task, while the loan list task takes it
                // unconverted.
                refreshTask = new AsyncTasks.LoanRemainTask(this, (int) AppState.getCustomerId());
                refreshTask.execute();
            }
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void drawChart() {
        LineData data = buildLineData();
        chart.setData(data);

        styleChart(chart, data, getResources().getColor(R.color.colorPrimary));
    }

    private void updateChart() {
        // With no cached points a fetch is started. Otherwise the chart is redrawn from the
        // entries kept from the last onRemain, with no network call. The marker step follows in
        // both cases but acts only when attached and hasData.
        if (dailyAmounts == null) {
            hasData = false;
            fetchSummary();
        } else {
            drawChart();
        }
        addMarker();
    }

    private LineData buildLineData() {
        LineDataSet dataSet;
        dataSet = new LineDataSet(entries, "DataSet 1");

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_turquise);
        dataSet.setLineWidth(1.75F);
        dataSet.setCircleRadius(3F);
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

    private void createLoadTask() {
        initialTask = new AsyncTasks.LoanListTask(this, AppState.getCustomerId());
        // The task runs only while totalDebit is still zero, meaning no loan that still owes has
        // been summed yet.
        if (totalDebit == 0L) {
            startLoadTask();
        }
    }

    private void bindViews(View view) {
        TextView clientFullNameLabel = view
                .findViewById(R.id.lblClientFullName);
        totalDebitLabel = view
                .findViewById(R.id.lblTotalDebit);
        totalRemainLabel = view
                .findViewById(R.id.lblCustomerNo);
        chart = view.findViewById(R.id.chart);
        loadingView = view.findViewById(R.id.txt_loading);

        if (AppState.getClient() != null)
            clientFullNameLabel.setText(AppState.getClient().getFullName());
        // The labels are filled from the current totals, so a recreated view shows sums already
        // received; onList updates them later.
        totalRemainLabel.setText(AppUtils.formatRial(totalRemain, false));
        totalDebitLabel.setText(AppUtils.formatRial(totalDebit, false));

        // With data already cached, the loading text is swapped for the chart straight away;
        // otherwise onRemain does this.
        if (hasData) {
            loadingView.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
        }
         chart.setOnChartGestureListener(this);
    }

    private void addMarker() {
        // The marker needs a context and the date map, hence both flags.
        if (attached && hasData) {
            MarkerView mv = new ChartMarkerView(getContext(), R.layout.custome_marker_view_layout, dailyAmounts);
            mv.setChartView(chart);
            chart.setMarker(mv);
        }
    }

    private void styleChart(LineChart chart, LineData data, int backgroundColor) {
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(backgroundColor);
        // Zero offsets let the chart fill its view edge to edge, since no axis or legend is drawn.
        chart.setViewPortOffsets(0F, 0F, 0F, 0F);
        chart.getLegend().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        // The left axis is hidden, but these spaces still pad the value range by 40 percent at the
        // top and bottom, keeping the curve off the edges.
        chart.getAxisLeft().setSpaceTop(40F);
        chart.getAxisLeft().setSpaceBottom(40F);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setEnabled(false);

        chart.animateY(1000, Easing.EasingOption.EaseInCubic);
    }

    public void startLoadTask() {
        // An AsyncTask can execute only once, so only a PENDING task starts and later calls do
        // nothing.
        if (initialTask != null &&
                initialTask.getStatus() == AsyncTask.Status.PENDING)
            initialTask.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }
    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }
    @Override
    public void onChartLongPressed(MotionEvent me) {

    }
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }
    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // A single tap leaves the highlighted point and its marker showing, while any other
        // gesture such as a drag or zoom clears the highlight.
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            chart.highlightValues(null);
    }
    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLoadTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan_summary, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onList(ApiResponse response, List<Loan> loans) {
        if (response.isSuccess()) {
            totalDebit = 0L;
            totalRemain = 0L;

            // totalDebit adds the full loan amount only for loans still owing, while totalRemain
            // sums every remainder. For example, loans (amount 1000, remain 400) and (amount 500,
            // remain 0) give totalDebit 1000 and totalRemain 400.
            for (Loan loan : loans) {
                if (loan.getRemain() > 0)
                    totalDebit += loan.getLoanAmount();
                totalRemain += loan.getRemain();
            }

            // The labels exist only after onCreateView. Before that the totals are just kept, and
            // bindViews shows them later.
            if (totalRemainLabel != null) {
                totalRemainLabel.setText(AppUtils.formatRial(totalRemain, false));
                totalDebitLabel.setText(AppUtils.formatRial(totalDebit, false));
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        AsyncTasks.cancelTask(refreshTask);
    }

    @Override
    public void onRemain(ApiResponse response,
                         Map<Date, Long> remains) {
        // The loading text is hidden first, so it also disappears on a null or failed response.
        loadingView.setVisibility(View.GONE);

        if (response == null)
            return;

        if (response.isSuccess() &&
                remains != null && remains.size() > 0) {
            hasData = true;

            entries = new ArrayList<>();
            dailyAmounts = new TreeMap<>();

            // Copying into a TreeMap sorts the dates ascending, so x index 0 is the earliest date
            // and the line reads left to right in time.
            Object[] keySet = new TreeMap<>(remains).keySet().toArray();

            // Amounts are stored and plotted negated
            for (int i = 0; i < remains.size(); ++i) {
                if (keySet[i] == null)
                    continue;
                // Each amount is negated in both stores. For example, 2500 on a date becomes -2500
                // in dailyAmounts and a point at y -2500.0f.
                BigDecimal amount = BigDecimal.valueOf(remains.get(keySet[i]));
                dailyAmounts.put((Date) keySet[i], -1 * remains.get(keySet[i]));
                entries.add(new Entry(i, -1 * amount.floatValue()));
            }

            addMarker();
        }

        // Drawing runs only while attached, because it reads resources and the context; the chart
        // uses the entries held in the field.
        if (attached && remains != null && remains.size() > 0) {
            chart.setVisibility(View.VISIBLE);
            drawChart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the reference lets updateChart start a fresh task even if the paused one never
        // reached FINISHED.
        refreshTask = null;
        updateChart();
    }

    /**
     * Left empty; loading feedback here is the loadingView text, which fetchSummary and onRemain
     * hide.
     */
    @Override
    public void showLoading() {
    }
}
