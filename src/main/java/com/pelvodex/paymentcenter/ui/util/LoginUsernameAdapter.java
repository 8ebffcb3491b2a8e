/*
 * Lists saved login users as rows with a name and a delete icon. The constructor copies the given
 * list into its own ArrayList and casts each kept entry to LoginUser. getView binds each row
 * through a UsernameViewHolder cached in the view tag and gives it a fresh UsernameClickListener
 * on the name and a DeleteUserClickListener on the icon for that row's user.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.paymentcenter.entity.LoginUser;
import com.pelvodex.paymentcenter.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginUsernameAdapter extends BaseAdapter {

	List items = null;

	Context context = null;
	private LayoutInflater inflater = null;
	private ResourceHelper r = null;

	public LoginUsernameAdapter(Context context, List items) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because of the copy, later changes to the caller's list do not reach this adapter. A
		// list of three users shows two rows; a list with one user or none shows nothing. Each
		// entry after the first must be a LoginUser, or the cast throws ClassCastException.
		this.items = new ArrayList();
		r = ResourceHelper.getInstance();
		// the first entry of the given list is skipped
		for (int i = 0; i < items.size(); i++) {
			if (i != 0)
				this.items.add((LoginUser) items.get(i));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LoginUser user = (LoginUser) items.get(position);
		UsernameViewHolder holder = null;

		if (convertView == null) {
			holder = new UsernameViewHolder(this);
			convertView = inflater.inflate(
					r.getResourceId(context, "layout", "paycenter_login_username_item"),
					null);
			holder.usernameView = (TextView) convertView.findViewById(r.getResourceId(context, "id",
					"tv_item_username"));
			holder.deleteView = (ImageView) convertView.findViewById(r.getResourceId(context, "id",
					"iv_login_item_delete_user"));
			convertView.setTag(holder);
		} else {
			holder = (UsernameViewHolder) convertView.getTag();
		}

		holder.usernameView.setText(user.getName());
		// Both listeners are replaced on every bind, so a recycled row acts on the user it shows
		// now rather than the one it showed before.
		holder.usernameView.setOnClickListener(new UsernameClickListener(this, user));
		holder.deleteView.setOnClickListener(new DeleteUserClickListener(this, user));

		return convertView;
	}

}
