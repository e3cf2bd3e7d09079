/*
 * Hands a ReadingsListFragment to TimeSavingCard as its SuggestionListener, keeping the fragment
 * in a public final field.
 */
package app.readings;

import app.cards.TimeSavingCard;

public final class ReadingsFragmentHolder implements TimeSavingCard.SuggestionListener {
    public final ReadingsListFragment fragment;

    public ReadingsFragmentHolder(ReadingsListFragment fragment) {
        this.fragment = fragment;
    }
}
