/*
 * Lists countries as rows of the form "name +code" and handles taps on them. A tap calls
 * selectCountry, which copies the chosen country into Module's global fields and saves it to
 * shared preferences unless listType is 1. In every case it then finishes the hosting activity.
 * The same list is held by the ArrayAdapter base and by myList, so a position from getView indexes
 * both.
 */
package com.fendetor.singapore.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendetor.singapore.Module;
import com.fendetor.singapore.R;
import com.fendetor.singapore.objects.Country;

import java.util.List;

public class CountryArrayAdapter extends ArrayAdapter<Country> {

    Context context;
    Activity activity;
    int totalHeight = 0;

    int listType;
    List<Country> myList;

    public CountryArrayAdapter(Activity activity, Context context, int layoutResourceId, List<Country> data, int listType) {
        super(context, layoutResourceId, data);
        this.activity = activity;
        this.context = context;
        this.listType = listType;
        this.myList = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Country item = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view;
        // Rows are inflated once and then reused; the ViewHolder kept in the tag saves repeated
        // findViewById calls on recycled views.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.listrow_country, null);

            holder.mTxtCountry = (TextView) view.findViewById(R.id.txtCountry);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCountry(position);
            }
        });


        // A country code of 65 appears as "+65" after the country name.
        holder.mTxtCountry.setText(item.getCountryName()+" +"+item.getCountryCode());

        return view;

    }

    public void selectCountry(int position){

        // With listType 1 the screen only closes, and the saved country is left unchanged.
        if(listType != 1) {
            Module.globalCountryIndex = myList.get(position).getCountryId();
            Module.globalCountryName = myList.get(position).getCountryName();
            Module.globalCountryCode = myList.get(position).getCountryCode();
            Module.globalCountryShortCode = myList.get(position).getCountryShortCode();
            Module.globalCountryCurrency = myList.get(position).getCountryCurrencyCode();
            SharedPreferences.Editor sEdit = context.getSharedPreferences(Module.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
            sEdit.putInt("COUNTRY_INDEX", Module.globalCountryIndex);
            sEdit.putString("COUNTRY_NAME", Module.globalCountryName);
            sEdit.putInt("COUNTRY_CODE", Module.globalCountryCode);
            sEdit.putString("COUNTRY_SHORTCODE", Module.globalCountryShortCode);
            sEdit.putString("COUNTRY_CURRENCY", Module.globalCountryCurrency);
            // apply writes in the background, while the Module fields already hold the new values
            // for immediate use.
            sEdit.apply();
        }
        activity.finish();
    }

    private class ViewHolder {
        TextView mTxtCountry;
    }
}
