/*
 * Holds typed references to the views of a block-list screen whose root is a ScrollView, so
 * callers can reach each child without repeated id lookups. An instance comes only from the static
 * bind method. It looks up sixteen child ids under a given root in a fixed order and hands them,
 * with the root, to the private constructor. All fields are final and set once there, so if any id
 * is absent bind throws instead of returning a partly filled object.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.app.floatingapptimer.com.R;

/**
 * Final with a private constructor, so every instance is built by bind, and each bound view is
 * exposed as a public final field.
 */
public final class BlockListBinding {
  /**
   * Root of the bound hierarchy; bind fills it by casting the View it was given, so it is the same
   * object as that argument.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout activeBlocksParentLl;

  @NonNull
  public final ImageView addIconIv;

  @NonNull
  public final LinearLayout allowedBlocksLLBackground;

  @NonNull
  public final LinearLayout allowedBlocksLl;

  @NonNull
  public final LinearLayout blockingLimitsCardLl;

  @NonNull
  public final Button chooseFreeBlockBtn;

  @NonNull
  public final LinearLayout createBlockLl;

  @NonNull
  public final TextView freeBlocksTv;

  @NonNull
  public final LinearLayout headerLl;

  @NonNull
  public final LinearLayout noActiveBlocksLl;

  @NonNull
  public final LinearLayout oneFreeBlockDisclaimer;

  @NonNull
  public final TextView pausedBlockagesTv;

  @NonNull
  public final LinearLayout plusLl;

  @NonNull
  public final ProgressBar progressBarBlocking;

  @NonNull
  public final LinearLayout promotionParentLl;

  @NonNull
  public final TextView unlockedTv;

  private BlockListBinding(@NonNull ScrollView rootView, @NonNull LinearLayout activeBlocksParentLl,
      @NonNull ImageView addIconIv, @NonNull LinearLayout allowedBlocksLLBackground,
      @NonNull LinearLayout allowedBlocksLl, @NonNull LinearLayout blockingLimitsCardLl,
      @NonNull Button chooseFreeBlockBtn, @NonNull LinearLayout createBlockLl,
      @NonNull TextView freeBlocksTv, @NonNull LinearLayout headerLl,
      @NonNull LinearLayout noActiveBlocksLl, @NonNull LinearLayout oneFreeBlockDisclaimer,
      @NonNull TextView pausedBlockagesTv, @NonNull LinearLayout plusLl,
      @NonNull ProgressBar progressBarBlocking, @NonNull LinearLayout promotionParentLl,
      @NonNull TextView unlockedTv) {
    this.rootView = rootView;
    this.activeBlocksParentLl = activeBlocksParentLl;
    this.addIconIv = addIconIv;
    this.allowedBlocksLLBackground = allowedBlocksLLBackground;
    this.allowedBlocksLl = allowedBlocksLl;
    this.blockingLimitsCardLl = blockingLimitsCardLl;
    this.chooseFreeBlockBtn = chooseFreeBlockBtn;
    this.createBlockLl = createBlockLl;
    this.freeBlocksTv = freeBlocksTv;
    this.headerLl = headerLl;
    this.noActiveBlocksLl = noActiveBlocksLl;
    this.oneFreeBlockDisclaimer = oneFreeBlockDisclaimer;
    this.pausedBlockagesTv = pausedBlockagesTv;
    this.plusLl = plusLl;
    this.progressBarBlocking = progressBarBlocking;
    this.promotionParentLl = promotionParentLl;
    this.unlockedTv = unlockedTv;
  }

  /**
   * Resolves each required child by id beneath rootView and fails fast on the first one missing.
   * The labeled block missingId lets any null result break straight to the error code after it,
   * skipping the return. Because id is reassigned before each lookup, it still holds the id that
   * failed when the block is left.
   */
  @NonNull
  public static BlockListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this fixed order, so if both addIconIv and unlockedTv were absent, the
      // exception would name addIconIv and unlockedTv would never be looked up.
      id = R.id.activeBlocksParentLl;
      LinearLayout activeBlocksParentLl = ViewBindings.findChildViewById(rootView, id);
      if (activeBlocksParentLl == null) {
        break missingId;
      }

      id = R.id.addIconIv;
      ImageView addIconIv = ViewBindings.findChildViewById(rootView, id);
      if (addIconIv == null) {
        break missingId;
      }

      id = R.id.allowedBlocksLLBackground;
      LinearLayout allowedBlocksLLBackground = ViewBindings.findChildViewById(rootView, id);
      if (allowedBlocksLLBackground == null) {
        break missingId;
      }

      id = R.id.allowedBlocksLl;
      LinearLayout allowedBlocksLl = ViewBindings.findChildViewById(rootView, id);
      if (allowedBlocksLl == null) {
        break missingId;
      }

      id = R.id.blockingLimitsCardLl;
      LinearLayout blockingLimitsCardLl = ViewBindings.findChildViewById(rootView, id);
      if (blockingLimitsCardLl == null) {
        break missingId;
      }

      id = R.id.chooseFreeBlockBtn;
      Button chooseFreeBlockBtn = ViewBindings.findChildViewById(rootView, id);
      if (chooseFreeBlockBtn == null) {
        break missingId;
      }

      id = R.id.createBlockLl;
      LinearLayout createBlockLl = ViewBindings.findChildViewById(rootView, id);
      if (createBlockLl == null) {
        break missingId;
      }

      id = R.id.freeBlocksTv;
      TextView freeBlocksTv = ViewBindings.findChildViewById(rootView, id);
      if (freeBlocksTv == null) {
        break missingId;
      }

      id = R.id.headerLl;
      LinearLayout headerLl = ViewBindings.findChildViewById(rootView, id);
      if (headerLl == null) {
        break missingId;
      }

      id = R.id.noActiveBlocksLl;
      LinearLayout noActiveBlocksLl = ViewBindings.findChildViewById(rootView, id);
      if (noActiveBlocksLl == null) {
        break missingId;
      }

      id = R.id.oneFreeBlockDisclaimer;
      LinearLayout oneFreeBlockDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (oneFreeBlockDisclaimer == null) {
        break missingId;
      }

      id = R.id.pausedBlockagesTv;
      TextView pausedBlockagesTv = ViewBindings.findChildViewById(rootView, id);
      if (pausedBlockagesTv == null) {
        break missingId;
      }

      id = R.id.plusLl;
      LinearLayout plusLl = ViewBindings.findChildViewById(rootView, id);
      if (plusLl == null) {
        break missingId;
      }

      id = R.id.progressBarBlocking;
      ProgressBar progressBarBlocking = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBlocking == null) {
        break missingId;
      }

      id = R.id.promotionParentLl;
      LinearLayout promotionParentLl = ViewBindings.findChildViewById(rootView, id);
      if (promotionParentLl == null) {
        break missingId;
      }

      id = R.id.unlockedTv;
      TextView unlockedTv = ViewBindings.findChildViewById(rootView, id);
      if (unlockedTv == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast requires the root itself to be a
      // ScrollView; any other View type throws ClassCastException here even though every child was
      // found.
      return new BlockListBinding((ScrollView) rootView, activeBlocksParentLl, addIconIv,
          allowedBlocksLLBackground, allowedBlocksLl, blockingLimitsCardLl, chooseFreeBlockBtn,
          createBlockLl, freeBlocksTv, headerLl, noActiveBlocksLl, oneFreeBlockDisclaimer,
          pausedBlockagesTv, plusLl, progressBarBlocking, promotionParentLl, unlockedTv);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name, so the message
    // ends in something like id/addIconIv rather than a bare integer. The label and this local
    // share the name missingId without conflict because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
