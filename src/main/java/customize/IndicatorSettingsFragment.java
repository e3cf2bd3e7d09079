/*
 * Hosts the indicator customisation screen: sliders for transparency and size, switches for icon,
 * open count and progress animation, and a colour swatch list read from a raw JSON resource.
 * onCreateView loads settings twice from the AppTimerDbHelper, binds views, builds the colour list
 * and then pushes the stored values into the controls, in that order because each step uses fields
 * the previous one set. Every control edits appearanceChangesOnly and hands it to the hosting
 * ReadingsListActivity, through onIndicatorAppearanceChanged for the sliders and
 * onIndicatorSettingsChanged for the switches and colours.
 */
package customize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.AppTimerDbHelper;
import app.readings.ContextHolder;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.IndicatorSettings;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndicatorSettingsFragment extends Fragment {
    LinearLayout colorsParentLayout;
    LinearLayout showIconLayout;
    LinearLayout transparencyLayout;
    LinearLayout progressAnimationLayout;

    TextView transparencyText;
    ContextHolder contextHelper;
    IndicatorSettings indicatorSettings;
    /**
     * The object the controls edit and pass to the activity; indicatorSettings is read only to set
     * the controls' starting positions.
     */
    IndicatorSettings appearanceChangesOnly;
    /**
     * Stays null until loadColors finds a "colors" array; the swatch click callback reads the
     * adapter through this field.
     */
    ColorAdapter colorAdapter = null;

    SeekBar transparencySeekBar;

    TextView sizeText;
    SeekBar sizeSeekBar;

    Switch numberOpensSwitch;
    Switch showIconSwitch;

    Switch progressAnimationSwitch;

    RecyclerView colorPickerRecycler;
    HorizontalScrollView horizontalScroll;
    AppTimerDbHelper settingsStore;

    /**
     * Used for shapes matching the icon-only marker: only the show-icon row stays visible.
     */
    private void showIconOnly() {
        progressAnimationLayout.setVisibility(View.GONE);
        transparencyLayout.setVisibility(View.GONE);
        colorsParentLayout.setVisibility(View.GONE);
        showIconLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Chosen when the shape matches neither known marker.
     */
    private void hideAllSections() {
        progressAnimationLayout.setVisibility(View.GONE);
        transparencyLayout.setVisibility(View.GONE);
        colorsParentLayout.setVisibility(View.GONE);
        showIconLayout.setVisibility(View.GONE);
    }

    private void showAllSections() {
        progressAnimationLayout.setVisibility(View.VISIBLE);
        transparencyLayout.setVisibility(View.VISIBLE);
        colorsParentLayout.setVisibility(View.VISIBLE);
        showIconLayout.setVisibility(View.VISIBLE);
    }

    private void loadColors() {

        // The try-with-resources closes the Scanner, and with it the raw resource stream, whether
        // parsing succeeds or throws.
        try (Scanner scanner = new Scanner(getResources().openRawResource(R.raw.material_colors))) {

            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // resource as one token.
            String json = scanner.useDelimiter("\\A").next();

            if (json != null && !json.equals("")) {
                JSONObject object = new JSONObject(json);
                if (object.has("colors")) {
                    JSONArray colors = object.getJSONArray("colors");
                    colorAdapter = new ColorAdapter(colors, getActivity(), new ColorAdapter.ColorListener() {
                        @Override
                        public void onColorClick(int position) {
                            // Maps the tapped position back to its JSON object; a JSONException
                            // from any of the four getString calls stops the copy part-way,
                            // leaving earlier setters applied and the activity unnotified.
                            JSONObject _colors = colorAdapter.getItem(position);

                            try {
                                appearanceChangesOnly.setBackgroundColor(_colors.getString("500"));
                                appearanceChangesOnly.setBackgroundColorGradient(_colors.getString("200"));
                                appearanceChangesOnly.setOutlineColor(_colors.getString("outline_color"));
                                appearanceChangesOnly.setTextColor(_colors.getString("text_color"));
                                notifyActivitySettingsChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // A horizontal LinearLayoutManager places the swatches in one scrolling row.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    colorPickerRecycler.setLayoutManager(layoutManager);
                    colorPickerRecycler.setAdapter(colorAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateControls() {
        // Both bars store offsets: transparency progress is 255 minus alpha, so alpha 128 gives
        // progress 127, and size progress is scale minus 50, so scale 100 gives 50. Each
        // setProgress fires its listener with fromUser false, which updates the label text without
        // notifying the activity.
        transparencySeekBar.setProgress(255 - (int) indicatorSettings.getAlpha());
        sizeSeekBar.setProgress((int) indicatorSettings.getScale() - 50);
        // setChecked fires the switch listeners when the state actually changes, and those
        // listeners notify the activity unconditionally, unlike the seek bars.
        showIconSwitch.setChecked(indicatorSettings.isShowIcon());
        numberOpensSwitch.setChecked(indicatorSettings.isNumberOpens());
        progressAnimationSwitch.setChecked(indicatorSettings.isShowProgressAnimation());
    }

    private void bindViews(View view) {
        colorsParentLayout = view.findViewById(R.id.colorsParentLl);
        showIconLayout = view.findViewById(R.id.showIconParentLl);
        transparencyLayout = view.findViewById(R.id.transparencyParentLl);
        progressAnimationLayout = view.findViewById(R.id.progressAnimaitonParentLl);
        horizontalScroll = view.findViewById(R.id.horizontalScrollView);
        transparencyText = view.findViewById(R.id.transparencyTv);
        transparencySeekBar = view.findViewById(R.id.transparencySeekBar);
        // Progress 0 to 255 covers the whole alpha range.
        transparencySeekBar.setMax(255);
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar shows transparency, so the alpha is its inverse
                int p = (255 - progress);
                // The percentage truncates: progress 127 gives p 128, 128 / 2.55 is about 50.2,
                // cast to 50, so the label reads 50%; progress 0 reads 0%.
                transparencyText.setText(String.format("%s%%", Integer.toString(100 - (int) (p / 2.55))));
                if (fromUser) {
                    appearanceChangesOnly.setAlpha(p);
                    notifyActivityAppearanceChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sizeSeekBar = view.findViewById(R.id.sizeSeekBar);
        sizeText = view.findViewById(R.id.sizeTv);
        // Progress 0 to 70 maps to scale 50 to 120 after the offset added below.
        sizeSeekBar.setMax(70);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Snap to steps of 5; the scale runs from 50% to 120%
                int p = progress / 5;
                p = p * 5;
                // Calling setProgress here re-enters this listener with fromUser false; the value
                // is already a multiple of 5, so that inner call sets the same progress and goes
                // no deeper. Progress 37 becomes 35 and the label reads 85%.
                sizeSeekBar.setProgress(p);
                p = p + 50;
                sizeText.setText(String.valueOf(p) + "%");
                if (fromUser) {
                    // Only user drags update the scale, so programmatic snaps and startup
                    // positioning leave the edited settings alone.
                    appearanceChangesOnly.setScale(p);
                    notifyActivityAppearanceChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        colorPickerRecycler = view.findViewById(R.id.colorPickerRv);
        progressAnimationSwitch = view.findViewById(R.id.switchShowProgressAnimation);
        progressAnimationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                appearanceChangesOnly.setShowProgressAnimation(b);
                notifyActivitySettingsChanged();
            }
        });

        numberOpensSwitch = view.findViewById(R.id.switchShowNumberOfTimesOpened);
        numberOpensSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                appearanceChangesOnly.setNumberOpens(b);
                notifyActivitySettingsChanged();
            }
        });

        showIconSwitch = view.findViewById(R.id.switchShowIcon);
        showIconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                appearanceChangesOnly.setShowIcon(b);
                notifyActivitySettingsChanged();
            }
        });

        horizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

            }
        });

        // Runs here because it needs all four section layouts bound above and
        // appearanceChangesOnly already loaded by onCreateView.
        updateSectionVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customize_activity_content_for_scroll_view, container, false);
        contextHelper = new ContextHolder(getActivity());
        // Both settings objects come from separate getIndicatorSettings calls on the same helper
        // instance.
        settingsStore = AppTimerDbHelper.getInstance(getActivity());
        indicatorSettings = settingsStore.getIndicatorSettings(getActivity());
        appearanceChangesOnly = settingsStore.getIndicatorSettings(getActivity());
        // bindViews must precede loadColors, which sets an adapter on colorPickerRecycler, and
        // updateControls, which moves the bound bars and switches.
        bindViews(view);
        loadColors();
        updateControls();
        return view;
    }

    void updateSectionVisibility() {
        // Both checks are substring matches on the shape string and the full-indicator check runs
        // first, so a shape containing both markers shows all sections, while one matching neither
        // hides every section.
        if (isShapeIndicator()) {
            showAllSections();
        } else if (isIconOnlyShape()) {
            showIconOnly();
        } else {
            hideAllSections();
        }
    }

    /**
     * The cast assumes the fragment is hosted by ReadingsListActivity; any other host throws
     * ClassCastException here.
     */
    void notifyActivityAppearanceChanged() {
        ((ReadingsListActivity) getActivity()).onIndicatorAppearanceChanged(appearanceChangesOnly);
    }

    void notifyActivitySettingsChanged() {
        ((ReadingsListActivity) getActivity()).onIndicatorSettingsChanged(appearanceChangesOnly);
    }

    boolean isShapeIndicator() {
        return appearanceChangesOnly.getShape().contains(IndicatorSettings.INDICATOR_SHAPE);
    }

    boolean isIconOnlyShape() {
        return appearanceChangesOnly.getShape().contains(IndicatorSettings.INDICATOR_SETTING_ONLY_ICON);
    }
}
