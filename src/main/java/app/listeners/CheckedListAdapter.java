/*
 * An array adapter for list rows whose behavior is set by the type field. Built from an array, it
 * always takes type 5: it reports each row's position as that row's id and declares the ids
 * stable. Built from a list, it keeps the given type and leaves ids to ArrayAdapter. Row views
 * always come from ArrayAdapter's own getView.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

public final class CheckedListAdapter extends ArrayAdapter
{
    public final int type;

    /**
     * resource is the row layout and listId the text view inside it, as in ArrayAdapter's
     * four-argument constructor.
     */
    public CheckedListAdapter(Context context, int resource, int listId, Object[] arr)
    {
        super(context, resource, listId, arr);

        // The array constructor takes no type argument, so 5 is fixed here; getItemId and
        // hasStableIds test for that value.
        type = 5;
    }

    public CheckedListAdapter(Context context, int layoutIndex, List<?> list, int type)
    {
        // This form has no text view id, so ArrayAdapter expects the row layout itself to be a
        // TextView and throws when it is not.
        super(context, layoutIndex, list);

        this.type = type;
    }

    @Override
    public final long getItemId(int position)
    {
        switch(type)
        {
            case 5:
            {
                // For type 5, the third row gets id 2, its position. This matches what
                // ArrayAdapter returns by default.
                return position;
            }
            default:
            {
                return super.getItemId(position);
            }
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup param)
    {
        View view;

        // Every type, the default included, returns the view built by ArrayAdapter, so the type
        // does not change how rows look.
        switch(type)
        {
            case 1:
            {
                view = super.getView(position, convertView, param);

                final CheckedTextView textView = view.findViewById(android.R.id.text1);

                return view;
            }
            case 2:
            {
                view = super.getView(position, convertView, param);

                final CheckedTextView textView = view.findViewById(android.R.id.text1);

                return view;
            }
            case 3:
            {
                view = super.getView(position, convertView, param);

                final CheckedTextView textView = view.findViewById(android.R.id.text1);

                return view;
            }
            case 4:
            {
                view = super.getView(position, convertView, param);

                final CheckedTextView textView = view.findViewById(android.R.id.text1);

                return view;
            }
            case 0:
            {
                view = super.getView(position, convertView, param);
                final CheckedTextView textView = view.findViewById(android.R.id.text1);

                return view;
            }
            default:
            {
                view = super.getView(position, convertView, param);
                break;
            }
        }

        return view;
    }

    @Override
    public final boolean hasStableIds()
    {
        switch(type)
        {
            case 5:
            {
                // Stable ids let a ListView in a choice mode keep track of checked rows by id.
                // Here a row's id is its position.
                return true;
            }
            default:
            {
                return super.hasStableIds();
            }
        }
    }
}
