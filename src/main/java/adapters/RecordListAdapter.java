/*
 * Shows one row per WordEntry and sends row clicks to the SelectionListener. The language is
 * decided separately for each entry, from its isBoro value, rather than by one flag for the whole
 * list. Clicks send only the position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmevo.dictionary.R;

import java.util.ArrayList;

import listeners.SelectionListener;

import models.WordEntry;

/*
An adapter for fetch and display WordEntry objects in a list view
 */
public class RecordListAdapter extends BaseAdapter{

    private ArrayList records;
    private SelectionListener listener;
    private Context context;

    public RecordListAdapter(Context context, ArrayList records, SelectionListener listener){
        this.context = context;
        this.records = records;
        this.listener = listener;
    }

    @Override
    public int getCount(){
        // Expects a non-null list; the count is simply its size.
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
        int lang = ((WordEntry)records.get(pos)).isBoro;
        String bw = ((WordEntry)records.get(pos)).boroWord;
        String mng = ((WordEntry)records.get(pos)).engWord;

        View v = convertView;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //initialize views if not created
        RecordRowHolder viewHolder;
        if(v == null){
            v = inflater.inflate(R.layout.record_list_row, null);
            viewHolder = new RecordRowHolder();
            viewHolder.boroView = v.findViewById(R.id.tv_boro);
            viewHolder.engView = v.findViewById(R.id.tv_eng);
            v.setTag(viewHolder);
        }
        else{
            viewHolder = (RecordRowHolder)v.getTag();
        }

        //load boro and english views if set
        if(lang == 0) { //boro set, display boro word
            // Both visibilities are set on each bind, since a recycled row may come from an entry
            // in the other language.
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
        v.setOnClickListener(val -> onRowClick(pos, val));

        return v;
    }

    private void onRowClick(int pos, View view){
        // Passes a null entry, so the listener has to find the word from the position alone.
        listener.onItemSelected(false, pos, null);
    }

    static class RecordRowHolder{
        TextView boroView;
        TextView engView;
    }
}
