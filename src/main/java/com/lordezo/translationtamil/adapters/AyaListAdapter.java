/*
 * Builds list rows that pair an Arabic verse with its meal text, taken from two parallel lists at
 * the same position. The constructor sets up Prefs for the package and reads the saved text sizes,
 * which getView then applies to every row. The row count comes from the Arabic list passed to
 * super, so the meal list must be at least as long. Row 0 shows no number badge, and every other
 * row shows its position as the aya number.
 */
package com.lordezo.translationtamil.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordezo.translationtamil.R;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;

public class AyaListAdapter extends ArrayAdapter<String> {
    private ArrayList<String> arabicList = new ArrayList<String>();
    private ArrayList<String> mealList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * These starting values are replaced in the constructor by the saved sizes, which fall back to
     * 37 and 22 when the keys are unset.
     */
    private int txtArabicSize = 25;
    private int txtMealSize = 20;



    public AyaListAdapter(Context context, ArrayList<String> listArabic, ArrayList<String> listMeal ){
        super(context, R.layout.item_ayalist, listArabic);
        this.arabicList = listArabic;
        this.context = context;
        this.mealList= listMeal;

        // This must run before the Prefs.getInt calls below, because those static reads use the
        // preferences file configured here.
        new Prefs.Builder()
                .setContext(context)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(context.getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        txtMealSize = Prefs.getInt("txt_meal_word", 22);
        txtArabicSize = Prefs.getInt("txt_arabic_word", 37);
    }

    /**
     * getView creates a new Holder on each call and does not store it on the row view.
     */
    public class Holder{
        TextView tvAyaNumber;
        TextView tvArabic;
        TextView tvMeal;
        ImageView img;




    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        final View rowView;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, attachToRoot is ignored, so the row is returned unattached for the
        // list to add.
        rowView = inflater.inflate(R.layout.item_ayalist, null, true);
        holder.tvArabic = rowView.findViewById(R.id.arAyaID);
        holder.tvMeal = rowView.findViewById(R.id.mealAyaID);
        holder.img = rowView.findViewById(R.id.numSurahID);
        holder.tvAyaNumber = rowView.findViewById(R.id.tvNumSurahID);

        // Both fonts are loaded from assets again on each getView call.
        Typeface arabicText = Typeface.createFromAsset(context.getAssets(), "fonts/islamic_font.ttf");
        Typeface mealFont = Typeface.createFromAsset(context.getAssets(), "fonts/halvetic_font.ttf");
        holder.tvArabic.setTypeface(arabicText);
        holder.tvMeal.setTypeface(mealFont);

        // The first row carries no aya number
        if (position!=0){
            holder.img.setImageResource(R.drawable.aya_no_bg);
            // Appending "" makes the number a String, because setText(int) would treat it as a
            // resource id; position 3 shows "3".
            holder.tvAyaNumber.setText(position+"");
        }


        holder.tvArabic.setText(arabicList.get(position));
        // This throws IndexOutOfBoundsException if the meal list is shorter than the Arabic list.
        holder.tvMeal.setText(mealList.get(position));

        // setTextSize(float) takes sp units, so the saved value 37 becomes 37sp.
        holder.tvArabic.setTextSize(txtArabicSize);
        holder.tvMeal.setTextSize(txtMealSize);



        return rowView;
    }


}
