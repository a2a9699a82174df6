/*
 * Builds the report menu. The label strings in NAMES are resolved into a list that an ArrayAdapter
 * shows full-screen, and a tap on row N starts the activity class at REPORTS[N]. Only the index
 * ties a label to its screen, so the two arrays must stay aligned.
 */
package com.talvifen.building.inspection.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvifen.building.inspection.problem.BIProblemWarningActivity;
import com.talvifen.building.inspection.task.BIPerformanceReportActivity;
import com.talvifen.building.inspection.task.BIServiceSuperviseActivity;
import com.talvifen.building.inspection.task.BITaskOverviewActivity;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * The report tab of HomepageActivity: a list of the report screens (service supervision,
 * performance, task overview, problem warning); a tap opens that screen.
 */
public class BIReportFragment extends Fragment {

    /**
     * Activities in row order: entry N opens when row N is tapped, so this array and NAMES must
     * keep the same length and order.
     */
    private static final Class<?>[] REPORTS = {BIServiceSuperviseActivity.class,
            BIPerformanceReportActivity.class, BITaskOverviewActivity.class,
            BIProblemWarningActivity.class};
    /**
     * String resources for the row labels, in the same order as REPORTS.
     */
    private static final int[] NAMES = {R.string.service_supervise, R.string.performance_report,
            R.string.task_overview, R.string.problem_warning};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list_view_full, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.report);
        // Resolved here rather than in a static field because getString needs the fragment
        // attached to a context.
        List<String> names = new ArrayList<>();
        for (int name : NAMES) {
            names.add(getString(name));
        }
        ListView listView = view.findViewById(R.id.listView);
        // Reuses the one-line row layout, with tv_name as the text view the ArrayAdapter fills
        // from each string.
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.bi_item_common_list,
                R.id.tv_name, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The clicked position indexes REPORTS directly; for example, position 2 starts
                // BITaskOverviewActivity.
                startActivity(new Intent(getActivity(), REPORTS[position]));
            }
        });
        return view;
    }
}
