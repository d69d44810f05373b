/*
 * Renders one row per surah, showing its meal name and its Arabic name from two lists read at the
 * same position. The list length comes from the meal list passed to super, so the Arabic list must
 * have at least as many entries. Each getView call inflates a new row and applies both asset
 * fonts.
 */
package com.lordezo.translationtamil.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lordezo.translationtamil.R;

import java.util.ArrayList;

public class SurahListAdapter extends ArrayAdapter<String> {
      private ArrayList<String> mealSurahList = new ArrayList<String>();
      private ArrayList<String> arabicSurahList = new ArrayList<String>();
      private Context context;
      private LayoutInflater inflater = null;


    public SurahListAdapter(Context context, ArrayList<String> listMealSurah , ArrayList<String> listArabicSurah){
        // The list passed here sets getCount, and so sets which positions getView receives.
        super(context, R.layout.item_surahlist, listMealSurah);

        this.mealSurahList = listMealSurah;
        this.arabicSurahList = listArabicSurah;

        this.context = context;
    }



    public class Holder{
        TextView tvTrSurahName;
        TextView tvArabicName;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        final View rowView;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with a null parent, so no layout params from the ListView are
        // applied.
        rowView = inflater.inflate(R.layout.item_surahlist, null, true);

        holder.tvTrSurahName = rowView.findViewById(R.id.surahTrItem);
        holder.tvArabicName = rowView.findViewById(R.id.surahArabicItem);

        Typeface mealFont = Typeface.createFromAsset(context.getAssets(), "fonts/halvetic_font.ttf");
        Typeface arabicFont = Typeface.createFromAsset(context.getAssets(), "fonts/islamic_font.ttf");
        holder.tvTrSurahName.setTypeface(mealFont);
        holder.tvArabicName.setTypeface(arabicFont);





        holder.tvTrSurahName.setText(mealSurahList.get(position));
        // This throws IndexOutOfBoundsException if the Arabic list is shorter than the meal list.
        holder.tvArabicName.setText(arabicSurahList.get(position));





        return rowView;
    }

}
