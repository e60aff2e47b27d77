/*
 * Plans screen. onCreate sets up an empty adapter with an empty view, then starts
 * PlansLoadRunnable on a new thread. That thread fetches the plans and calls showPlans back on the
 * UI thread, which replaces the adapter contents.
 */
package com.dalromex.five7.features.plans;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the calling plans the server offers.
 */
public class PlansActivity extends BaseActivity {

	ArrayAdapter<String> plansAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plans);
		plansAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.plans_list);
		list.setEmptyView(findViewById(R.id.plans_empty));
		list.setAdapter(plansAdapter);
		new Thread(new PlansLoadRunnable(this)).start();
	}

	void showPlans(List<String> plans) {
		plansAdapter.clear();
		plansAdapter.addAll(plans);
	}
}
