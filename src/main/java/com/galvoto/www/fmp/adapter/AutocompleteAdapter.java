package com.galvoto.www.fmp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;

/**
 * Suggestions for an AutoCompleteTextView: the filter looks up the typed text off the main thread
 * with find() and shows each item's label in a one-line row.
 */
public abstract class AutocompleteAdapter<T> extends BaseAdapter implements Filterable {

    protected final Context context;
    private List<T> items = new ArrayList<>();

    protected AutocompleteAdapter(Context context) {
        this.context = context;
    }

    /**
     * The items matching text; empty when none match or the lookup fails. Runs off the main thread.
     */
    protected abstract List<T> find(String text);

    /**
     * The text of the item's row, also put in the field when the item is picked.
     */
    protected abstract CharSequence label(T item);

    /**
     * Runs a web API lookup: its list on 200, else (no connection, another code) an empty list.
     */
    protected static <T> List<T> fetch(Call<ArrayList<T>> call) {
        try {
            Response<ArrayList<T>> response = call.execute();
            if (response.code() == 200 && response.body() != null)
                return response.body();
        } catch (IOException e) {
            // no connection: no suggestions
        }
        return new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        row.setText(label(getItem(position)));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<T> found = constraint == null ? new ArrayList<T>() : find(constraint.toString());
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items = (List<T>) results.values;
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }

            @Override
            @SuppressWarnings("unchecked")
            public CharSequence convertResultToString(Object resultValue) {
                return label((T) resultValue);
            }
        };
    }
}
