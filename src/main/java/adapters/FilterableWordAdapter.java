/*
 * Backs the word list for one letter: each row shows a WordEntry's boro word or English word
 * depending on the boro flag, and getFilter narrows the list by prefix. On the first filtering
 * pass the filter copies the full list into filteredRecords, and it searches that copy on later
 * passes. It then replaces records with the matches and refreshes the list. getView and click
 * handling both read records, so they see the narrowed list. A row click reports the position and
 * entry from the current list to the SelectionListener, with isSideIndex false.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.elmevo.dictionary.R;

import java.util.ArrayList;
import java.util.Locale;

import listeners.SelectionListener;

import models.WordEntry;

public class FilterableWordAdapter extends BaseAdapter {

    /**
     * The list currently shown; publishResults replaces it with each filter result, so it holds
     * either all the words or the last matches.
     */
    private ArrayList records;
    /**
     * Full copy of the list, searched by every later pass, so a shorter or different prefix can
     * widen the result again instead of narrowing the last matches.
     */
    private ArrayList filteredRecords;
    private SelectionListener listener;
    /**
     * Chooses the field that is both displayed and matched: true uses boroWord, false uses
     * engWord.
     */
    private boolean boro;
    private Context context;


    public FilterableWordAdapter(Context context, boolean boro, ArrayList records, SelectionListener listener){
        this.context = context;
        this.boro = boro;
        this.records = records;
        this.listener = listener;
    }

    /**
     * Ignores a null list or a position past its end; the entry comes from records, which may be
     * filtered, so pos counts rows of the list as shown.
     */
    private void onItemClick(int pos, View view){
        if(this.records != null && pos < this.records.size()) {
            listener.onItemSelected(false, pos, (WordEntry)this.records.get(pos));
        }
    }

    public Filter getFilter(){
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList fr = new ArrayList();

                // With no list, the result keeps its null values, so publishResults sets records
                // to null and getCount reports 0.
                if(records == null) {
                    return results;
                }
                // The copy is taken only while it is missing or empty; once filled it is not
                // refreshed from records.
                if(filteredRecords == null || filteredRecords.size() == 0){
                    filteredRecords = new ArrayList(records);
                }
                String key = constraint.toString().toLowerCase(Locale.ENGLISH);
                // An empty key publishes the full copy itself, which restores every word.
                if(TextUtils.isEmpty(key)){
                    results.count = filteredRecords.size();
                    results.values = filteredRecords;
                }
                else{
                    // Prefix match after lowercasing both sides: the key "ab" keeps "Abbey" and
                    // "about" but not "tab".
                    for(int i = 0; i < filteredRecords.size(); i++){
                        // Boro mode matches the word field, otherwise the meaning field, the same
                        // columns WordListFragment searches.
                        if(boro){
                            if(((WordEntry)filteredRecords.get(i)).boroWord.toLowerCase(Locale.US).startsWith(key)){
                                fr.add(filteredRecords.get(i));
                            }
                        }
                        else{
                            if(((WordEntry)filteredRecords.get(i)).engWord.toLowerCase(Locale.US).startsWith(key)){
                                fr.add(filteredRecords.get(i));
                            }
                        }
                    }
                    results.count = fr.size();
                    results.values = fr;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; after records is swapped, notifyDataSetChanged makes the
                // list call getCount and getView again.
                records = (ArrayList)results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getCount(){
        if(records == null)
            return 0;
        return records.size();
    }

    @Override
    public Object getItem(int position){
        return records.get(position);
    }

    @Override
    public long getItemId(int pos){
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, final ViewGroup parent){
        //get the selected record
        String bw = ((WordEntry)records.get(pos)).boroWord;
        String mng = ((WordEntry)records.get(pos)).engWord;

        View v = convertView;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //initialize views if not created
        FilterRecordRowHolder viewHolder;
        // A recycled view brings its holder in the tag, so findViewById runs only once per row
        // view.
        if(v == null){
            v = inflater.inflate(R.layout.record_list_row, null);
            viewHolder = new FilterRecordRowHolder();
            viewHolder.boroView = v.findViewById(R.id.tv_boro);
            viewHolder.engView = v.findViewById(R.id.tv_eng);
            v.setTag(viewHolder);
        }
        else{
            viewHolder = (FilterRecordRowHolder)v.getTag();
        }

        //load boro and english views if set
        if(this.boro) { //boro set, display boro word
            // Both visibilities are set on every bind because a recycled row may still carry the
            // other mode's state; exactly one TextView ends up visible.
            if(viewHolder.boroView.getVisibility() == View.GONE)
                viewHolder.boroView.setVisibility(View.VISIBLE);
            if(viewHolder.engView.getVisibility() == View.VISIBLE)
                viewHolder.engView.setVisibility(View.GONE);
            viewHolder.boroView.setText(bw);
        }
        else{
            if(viewHolder.engView.getVisibility() == View.GONE)
                viewHolder.engView.setVisibility(View.VISIBLE);
            if(viewHolder.boroView.getVisibility() == View.VISIBLE)
                viewHolder.boroView.setVisibility(View.GONE);
            viewHolder.engView.setText(mng);
        }
        //set a listener for listener events
        v.setOnClickListener(val -> onItemClick(pos, val));

        return v;
    }

    static class FilterRecordRowHolder{
        TextView boroView;
        TextView engView;
    }
}
