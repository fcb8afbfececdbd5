/*
 * Binds participating outlets into list rows showing name, address, operating hours and phone,
 * reusing rows through a ViewHolder kept in each view's tag. The maps icon passes the outlet's
 * coordinates and name to gotoMaps. Tapping the phone text passes the contact to callPhoneNumber,
 * which dials only when CALL_PHONE is granted. Each getView also adds the row's measured height to
 * Module.PARTICIPATINGHEIGHT.
 */
package com.fendetor.singapore.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.ParticipatingOutlet;

import java.util.List;

public class ParticipatingOutletArrayAdapter extends ArrayAdapter<ParticipatingOutlet> {

	Context context;

	public ParticipatingOutletArrayAdapter(Context context, int layoutResourceId, List<ParticipatingOutlet> data
			) {
		super(context, layoutResourceId, data);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ParticipatingOutlet item = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.listrow_participatingoutlet, null);
			holder.mLayoutListrowOutlet = (LinearLayout)view.findViewById(R.id.layoutListrowOutlet);
			holder.mTxtOutletName = (TextView) view.findViewById(R.id.txtOutletName);
			holder.mButtonMaps = (ImageView) view.findViewById(R.id.buttonMaps);
			holder.mTxtOutletAddress = (TextView) view.findViewById(R.id.txtOutletAddress);
			holder.mLabelOperatingHours = (TextView) view.findViewById(R.id.labelOperatingHours);
			holder.mTxtOperatingHours = (TextView) view.findViewById(R.id.txtOperatingHours);
			holder.mTxtOutletPhone = (TextView) view.findViewById(R.id.txtOutletPhone);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.mTxtOutletName.setText(item.getOutletName());
		// Building and address go on two lines; when the building is the literal "none", the text
		// is reset to the address alone.
		holder.mTxtOutletAddress.setText(item.getOutletBuiding()+"\n"+item.getOutletAddress());

		if(item.getOutletBuiding().equals("none")) {
			holder.mTxtOutletAddress.setText(item.getOutletAddress());
		}

		holder.mTxtOperatingHours.setText(item.getOutletOpHours());
		holder.mTxtOutletPhone.setText(item.getOutletContact());

		
		// Coordinates are turned into strings by concatenation, and they and the label are final
		// locals so the click listener uses this row's values.
		final String latitude = item.getOutletLatitude()+"";
		final String longitude = item.getOutletLongitude()+"";
		final String geolabel = item.getOutletName();

		holder.mButtonMaps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMaps(latitude,longitude,geolabel);
			}
		});

		// Captured on each bind, so a recycled row dials the outlet it currently shows.
		final String phoneno = item.getOutletContact();
		holder.mTxtOutletPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callPhoneNumber(phoneno);
			}
		});
		// Adds the row layout's last measured height to the static total on every getView call and
		// logs the running sum.
		Module.PARTICIPATINGHEIGHT += holder.mLayoutListrowOutlet.getMeasuredHeight();
		Module.debug(1,"Test","Module.PARTICIPATINGHEIGHT "+Module.PARTICIPATINGHEIGHT);

		return view;

	}
	protected void gotoMaps(String latitude, String longitude, String geolabel) {
	}
	protected void callPhoneNumber(String phoneno) {
		// ACTION_CALL places the call directly instead of opening the dialer, which is why the
		// CALL_PHONE check has to pass before it is started.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + phoneno));
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			// Without the call permission nothing is dialed
            return;
        }
		context.startActivity(callIntent);
	}

	private class ViewHolder {
		LinearLayout mLayoutListrowOutlet;
		TextView mTxtOutletName,mTxtOutletAddress,mLabelOperatingHours,mTxtOperatingHours,mTxtOutletPhone;
		ImageView mButtonMaps;
	}
}
