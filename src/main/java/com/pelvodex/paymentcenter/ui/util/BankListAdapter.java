/*
 * Turns two parallel arrays, bank display names and icon names, into list rows inflated from a
 * resource-named layout. getView reuses recycled rows through a BankViewHolder kept as the view
 * tag. It fills in the name and an icon drawable loaded by ImageLoader, and shows the selection
 * marker only on the row whose position equals the public selectedIndex. A change to selectedIndex
 * shows up in a row only when that row is next bound.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.ImageLoader;
import com.pelvodex.paymentcenter.util.ResourceHelper;

/**
 * 选择银行列表Adapter
 */
public class BankListAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;

	// 银行list
	private String[] bankNames = null;
	// 银行图标list
	private String[] bankIconNames = null;
	// 资源装载
	private ResourceHelper r = null;
	// 图片加载
	private ImageLoader imageLoader = null;
	// 被选择的index
	public int selectedIndex = 0;

	/**
	 * bankIconNames must be at least as long as bankNames, because getCount uses bankNames.length
	 * and getView indexes both arrays with the same position.
	 */
	public BankListAdapter(Context context, String[] bankNames,
			String[] bankIconNames) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bankNames = bankNames;
		this.bankIconNames = bankIconNames;
		r = ResourceHelper.getInstance();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return bankNames.length;
	}

	@Override
	public Object getItem(int position) {
		return bankNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BankViewHolder holder = null;
		if (convertView == null) {
			holder = new BankViewHolder(this);
			convertView = inflater.inflate(
					ResourceHelper.getInstance().getResourceId(context, "layout",
							"paycenter_item_bank"), null);
			holder.nameView = (TextView) convertView.findViewById(ResourceHelper.getInstance()
					.getResourceId(context, "id", "tv_pay_bank"));
			holder.iconView = (ImageView) convertView.findViewById(ResourceHelper.getInstance()
					.getResourceId(context, "id", "iv_pay_bank_icon"));
			holder.selectView = (RelativeLayout) convertView
					.findViewById(ResourceHelper.getInstance().getResourceId(context, "id",
							"ra_bank_select"));
			convertView.setTag(holder);
		} else {
			holder = (BankViewHolder) convertView.getTag();
		}

		Drawable img = imageLoader.loadDrawable(context, bankIconNames[position]);
		holder.nameView.setText(bankNames[position]);
		holder.iconView.setImageDrawable(img);
		// The marker is hidden first because a recycled view may still show it from another
		// position.
		holder.selectView.setVisibility(View.GONE);

		// For example, with selectedIndex 2 only row 2 shows the marker and rows 0, 1 and 3 stay
		// hidden; with the default 0 the first bank is marked.
		if (selectedIndex == position) {
			holder.selectView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
