/*
 * Lists the index letters as rows and highlights the selected one. A click stores the position in
 * selectedIndex and then calls the listener with isSideIndex true. WordListFragment answers by
 * calling notifyDataSetChanged, which makes getView repaint the highlight.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmevo.dictionary.R;

import java.util.List;

import listeners.SelectionListener;

public class SideIndexAdapter extends BaseAdapter {

    /**
     * getView casts each entry to String, so the list must hold strings.
     */
    private List letters;
    private SelectionListener listener;
    private Context context;

    //selected index
    private int selectedIndex = 0;

    public SideIndexAdapter(Context context, List letters, SelectionListener listener){
        this.context = context;
        this.letters = letters;
        this.listener = listener;
    }

    @Override
    public int getCount(){
        return letters.size();
    }

    @Override
    public Object getItem(int position){
        return letters.get(position);
    }

    @Override
    public long getItemId(int pos){
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, final ViewGroup parent){
        //get the selected record
        String val = (String)letters.get(pos);
        View v = convertView;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //initialize views if not created
        SideIndexHolder viewHolder;
        if(v == null){
            v = inflater.inflate(R.layout.side_index_item, null);
            viewHolder = new SideIndexHolder();
            viewHolder.label = v.findViewById(R.id.tv_side_index);
            v.setTag(viewHolder);
        }
        else{
            viewHolder = (SideIndexHolder)v.getTag();
        }

        viewHolder.label.setText(val);
        // The background is set in both branches because a recycled row may have been the
        // highlighted one; before any click, the first letter is shown as selected.
        if(this.selectedIndex == pos)
            viewHolder.label.setBackgroundColor(Color.parseColor("#012550"));
        else
            viewHolder.label.setBackgroundColor(Color.parseColor("#2196F3"));

        //set a listener for listener events
        v.setOnClickListener(row -> onIndexClick(pos, row));

        return v;
    }

    private void onIndexClick(int pos, View view){
        // selectedIndex is updated before the callback, so a refresh started by the listener
        // already sees the new selection.
        this.selectedIndex = pos;
        listener.onItemSelected(true, pos, null);
    }

    static class SideIndexHolder{
        TextView label;
    }
}
