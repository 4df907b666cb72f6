/*
 * Shows the card list from CardLvAdp under a top bar. Home opens MainActivity and closes this
 * screen, back closes it, and the phone icon opens the number dialog from BaseAct.
 */
package com.brivofen.yintuan.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivofen.yintuan.R;
import com.brivofen.yintuan.adp.CardLvAdp;

public class CardsAct extends BaseAct {

	private ImageView img_home;
	private ImageView img_tel;
	private ImageView img_back;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_cards_act);
		img_home = (ImageView) findViewById(R.id.img_home);
		img_tel = (ImageView) findViewById(R.id.img_tel);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing right after starting MainActivity keeps this screen from staying
				// beneath it.
				Intent it=new Intent(CardsAct.this, MainActivity.class);
				startActivity(it);
				finish();
			}
		});
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTelAlert();
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new CardLvAdp(getLayoutInflater()));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
