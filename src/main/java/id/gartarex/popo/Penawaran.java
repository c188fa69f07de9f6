/*
 * Top-level offers response; Gson fills offers from the JSON array of that name.
 */
package id.gartarex.popo;

import java.util.ArrayList;

public class Penawaran {
    private ArrayList<DaftarPenawaran> offers;

    public ArrayList<DaftarPenawaran> getOffers() {
        return offers;
    }
}
