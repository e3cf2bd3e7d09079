/*
 * Renders a horizontal list of colour swatches from a JSON array, one object per swatch. Each
 * bound row fills its background GradientDrawable with the object's "500" colour and a 2-pixel
 * stroke in its "outline_color_adapter" colour. Tapping a swatch reports the row's current
 * position to the ColorListener given at construction, and the caller maps that position back to
 * its JSON object through getItem.
 */
package customize;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.floatingapptimer.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    JSONArray colors;
    Context context;
    ColorListener listener = null;

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView colorImage;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.colorIv);
        }

        public void setClickListener(ColorListener listener) {
            colorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, not bind time, so the reported
                    // index follows the row if items move after binding.
                    listener.onColorClick(getAdapterPosition());
                }
            });
        }
    }

    public interface ColorListener {
        void onColorClick(int position);
    }

    public ColorAdapter(JSONArray data, Context context, ColorListener listener) {
        this.colors = data;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_picker_row, parent, false);
        return new ColorViewHolder(v);
    }

    /**
     * Returns the object at the position, or null when the JSONArray lookup throws JSONException,
     * as it does for an index outside the array.
     */
    public JSONObject getItem(int position) {
        try {
            return (JSONObject) colors.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        try {
            // All five keys are read before any drawing, so a missing key throws from getString,
            // the catch below logs it, and the row keeps whatever background it already had.
            JSONObject object = getItem(position);
            String text = object.getString("text_color");
            String border = object.getString("outline_color");
            String bg500 = object.getString("500");
            String bg200 = object.getString("200");
            String outline_color_adapter = object.getString("outline_color_adapter");

            // The cast assumes the row layout gives colorIv a GradientDrawable background; the
            // fill and stroke are set on that drawable in place.
            GradientDrawable gradientDrawable = (GradientDrawable) holder.colorImage.getBackground();
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setColor(Color.parseColor(bg500));
            gradientDrawable.setStroke(2, Color.parseColor(outline_color_adapter));
            // The click listener is reattached on every bind, replacing the one set for any
            // earlier position of this holder.
            holder.setClickListener(listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return colors.length();
    }
}
