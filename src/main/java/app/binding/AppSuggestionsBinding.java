/*
 * Binds the views of an included suggestions block to typed fields: a tab strip, a list, delete,
 * reset and expand buttons, title and empty-list texts, and a video with its explanation text. The
 * only entry point is bind, so a parent binding finds the block's root and passes it in, as the
 * sessions and trial-limits bindings do with their includeCommons view. bind looks up each child
 * in a fixed order. It either returns an instance with every field set or throws a
 * NullPointerException naming the first view it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.app.floatingapptimer.com.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for the included app suggestions block.
 */
public final class AppSuggestionsBinding {
  /**
   * Set only by bind, which casts the passed view to LinearLayout, so the included block's root
   * must be a LinearLayout or bind throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout categoriesTabs;

  @NonNull
  public final Button deleteAppButton;

  @NonNull
  public final ImageButton expandButton;

  @NonNull
  public final TextView noSuggestionsText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final TextView videoExplanationText;

  /**
   * Private, so an instance exists only after bind has found every view non-null.
   */
  private AppSuggestionsBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout categoriesTabs, @NonNull Button deleteAppButton,
      @NonNull ImageButton expandButton, @NonNull TextView noSuggestionsText,
      @NonNull RecyclerView recyclerView, @NonNull Button resetButton,
      @NonNull TextView titleText, @NonNull VideoView videoView,
      @NonNull TextView videoExplanationText) {
    this.rootView = rootView;
    this.categoriesTabs = categoriesTabs;
    this.deleteAppButton = deleteAppButton;
    this.expandButton = expandButton;
    this.noSuggestionsText = noSuggestionsText;
    this.recyclerView = recyclerView;
    this.resetButton = resetButton;
    this.titleText = titleText;
    this.videoView = videoView;
    this.videoExplanationText = videoExplanationText;
  }

  @NonNull
  public static AppSuggestionsBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any lookup that returns null breaks out to the code after the block, where
    // id still holds the ID that failed, so one error path serves all nine lookups.
    missingId: {
      id = R.id.categoriesTabLayout;
      // The cast does not check the layout, so a view of another type under this ID throws
      // ClassCastException here instead of reaching the missing-view message.
      TabLayout categoriesTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (categoriesTabs == null) {
        break missingId;
      }

      id = R.id.deleteAppBtn;
      Button deleteAppButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (deleteAppButton == null) {
        break missingId;
      }

      id = R.id.expandBtn;
      ImageButton expandButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.noSuggestionsTv;
      TextView noSuggestionsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noSuggestionsText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // id is reassigned before each lookup, which is what lets the error path name exactly the
      // view that was absent.
      id = R.id.resetBtn;
      Button resetButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.videView;
      VideoView videoView = (VideoView) ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.videoExplanationTv;
      TextView videoExplanationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videoExplanationText == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded, so no field of the result is null.
      return new AppSuggestionsBinding((LinearLayout) rootView, categoriesTabs, deleteAppButton,
          expandButton, noSuggestionsText, recyclerView, resetButton, titleText, videoView,
          videoExplanationText);
    }
    // getResourceName turns the numeric ID into its package:type/name form; for example, a block
    // without its reset button reports the resetBtn entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
