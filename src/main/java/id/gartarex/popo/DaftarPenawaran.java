/*
 * Holds one offer from the offers API's JSON. Gson fills the fields by reflection, matching
 * name_short through the annotation and the rest by field name, and leaves any missing field null.
 */
package id.gartarex.popo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DaftarPenawaran implements Serializable {
    @SerializedName("name_short")
    private String nameShort;
    private String adcopy;
    private String payout;
    private String picture;
    private String link;

    public String getNameShort() {
        return nameShort;
    }

    public String getAdcopy() {
        return adcopy;
    }

    public String getPayout() {
        return payout;
    }

    public String getPicture() {
        return picture;
    }

    public String getLink() {
        return link;
    }
}
