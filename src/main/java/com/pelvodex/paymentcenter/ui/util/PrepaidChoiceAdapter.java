/*
 * Shows a list of string choices as rows, each with a radio button and value text, and reuses rows
 * through a ChoiceViewHolder kept as the view tag. Each bind puts a ChoiceCheckedListener on the
 * radio button, carrying the row's position and text, and a ChoiceClickListener on the whole row,
 * carrying the radio button and text. Both listeners receive this adapter, whose listCode and
 * handler are package-private.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ResourceHelper;

import java.util.List;

public class PrepaidChoiceAdapter extends BaseAdapter {
	
	private Context context =null;
	
	int listCode =  -1;
	
	private List choices = null;
	
	private ResourceHelper r = null;
	
	Handler handler =  null;
	

	/**
	 * choices must hold only Strings, because getView casts each item to String.
	 */
	public PrepaidChoiceAdapter(Context context,int listCode,List choices,Handler handler) {
		
		this.context = context;
		
		// The caller's code for this list (102 types, 103 prices) replaces the -1 initial value.
		this.listCode = listCode;
		
		this.choices = choices;
		
		r = ResourceHelper.getInstance();
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return choices.size();
	}

	@Override
	public Object getItem(int position) {
		return choices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ChoiceViewHolder holder =  null;
		
		if(convertView==null){
			
			holder = new ChoiceViewHolder(this);
			
			// The inflater is fetched from the context for each new row rather than kept in a
			// field.
			LayoutInflater	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(r.getResourceId(context, "layout", "paycenter_item_choice"), null);
			
			holder.choiceButton = (RadioButton) convertView.findViewById(r.getResourceId(context, "id","ck_prepaid_choice"));
			holder.valueView = (TextView) convertView.findViewById(r.getResourceId(context, "id","tv_prepaid_value"));
			
			convertView.setTag(holder);
			
			
		}else{
			holder = (ChoiceViewHolder)convertView.getTag();
		}
		
		String content=(String) choices.get(position);
		
		holder.valueView.setText(content);
		
		RadioButton ckPrepaid = holder.choiceButton;
		
		// Both listeners are replaced on every bind, so a recycled row stays tied to its current
		// position and content.
		ckPrepaid.setOnCheckedChangeListener(new ChoiceCheckedListener(this,position,content));

		convertView.setOnClickListener(new ChoiceClickListener(this,ckPrepaid,content));
		
		
		return convertView;
	}

}
