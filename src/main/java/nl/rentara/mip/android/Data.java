/*
 * Plain container for one loaded data set. It holds a gemeente string, a TranslationsMap, one
 * reference to each of many section objects, a string-keyed map of string lists, a string list and
 * a pushData object. It has no logic: each setter stores the reference it is given and each getter
 * returns that same reference, so a caller that changes a returned object changes what Data holds.
 * Every field is null until its setter is called.
 */
package nl.rentara.mip.android;

import java.util.ArrayList;
import java.util.HashMap;

class Data {

	
	    /**
	     * A bare String with no validation; it stays null until setGemeente runs.
	     */
	    private String gemeente;

	    public String getGemeente() {
	        return gemeente;
	    }

	    public void setGemeente(String gemeente) {
	        this.gemeente = gemeente;
	    }
	
	    /**
	     * The field is named langs but is read and written only through getTranslationMap and
	     * setTranslationMap.
	     */
	    private TranslationsMap langs;

	    public TranslationsMap getTranslationMap() {
	        return langs;
	    }

	    public void setTranslationMap(TranslationsMap translationMap) {
	        this.langs = translationMap;
	    }


    private Info info;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    private LocalNotifications localNotifications;

    public LocalNotifications getLocalNotifications() {
        return localNotifications;
    }

    public void setLocalNotifications(LocalNotifications localNotifications) {
        this.localNotifications = localNotifications;
    }

    private Mededelingen mededelingen;

    public Mededelingen getMededelingen() {
        return mededelingen;
    }

    public void setMededelingen(Mededelingen mededelingen) {
        this.mededelingen = mededelingen;
    }

    private Ophaaldagen ophaaldagen;

    public Ophaaldagen getOphaaldagen() {
        return ophaaldagen;
    }

    public void setOphaaldagen(Ophaaldagen ophaaldagen) {
        this.ophaaldagen = ophaaldagen;
    }

    /**
     * Held apart from ophaaldagen; each is set and read on its own, so setting one leaves the
     * other unchanged.
     */
    private OphaaldagenNext ophaaldagenNext;

    public OphaaldagenNext getOphaaldagenNext() {
        return ophaaldagenNext;
    }

    public void setOphaaldagenNext(OphaaldagenNext ophaaldagenNext) {
        this.ophaaldagenNext = ophaaldagenNext;
    }

    private Options options;

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    private Overafval overafval;

    public Overafval getOverafval() {
        return overafval;
    }

    public void setOverafval(Overafval overafval) {
        this.overafval = overafval;
    }


    private PostcodeContainers postcodeContainers;

    public PostcodeContainers getPostcodeContainers() {
        return postcodeContainers;
    }

    public void setPostcodeContainers(PostcodeContainers postcodeContainers) {
        this.postcodeContainers = postcodeContainers;
    }


    private Scheidingsinfo scheidingsinfo;

    public Scheidingsinfo getScheidingsinfo() {
        return scheidingsinfo;
    }

    public void setScheidingsinfo(Scheidingsinfo scheidingsinfo) {
        this.scheidingsinfo = scheidingsinfo;
    }

    private Tips tips;

    public Tips getTips() {
        return tips;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    private GemeenteImages gemeenteImages;

    public GemeenteImages getGemeenteImages() {
        return gemeenteImages;
    }

    public void setGemeenteImages(GemeenteImages gemeenteImages) {
        this.gemeenteImages = gemeenteImages;
    }

    private Meerweten meerweten;

    public Meerweten getMeerweten() {
        return meerweten;
    }

    public void setMeerweten(Meerweten meerweten) {
        this.meerweten = meerweten;
    }

    private Uwgemeente uwgemeente;

    public Uwgemeente getUwgemeente() {
        return uwgemeente;
    }

    public void setUwgemeente(Uwgemeente uwgemeente) {
        this.uwgemeente = uwgemeente;
    }

    private Nieuws nieuws;

    public Nieuws getNieuws() {
        return nieuws;
    }

    public void setNieuws(Nieuws nieuws) {
        this.nieuws = nieuws;
    }

    private HomeTips homeTips;

    public HomeTips getHomeTips() {
        return homeTips;
    }

    public void setHomeTips(HomeTips homeTips) {
        this.homeTips = homeTips;
    }

    /**
     * Maps a String key to a list of strings. The map passed to the setter is kept itself, so
     * later changes the caller makes to it show up here.
     */
    private HashMap<String, ArrayList<String>> afvalABC;

    public HashMap<String, ArrayList<String>> getAfvalABC() { return afvalABC; }

    public void setAfvalABC(HashMap<String, ArrayList<String>> afvalABC) { this.afvalABC = afvalABC; }

    /**
     * Kept separately from afvalABC; nothing in this class checks that its entries match the map's
     * lists.
     */
    private ArrayList<String> afvalABCWasteTypes;

    public ArrayList<String> getAfvalABCWasteTypes() { return afvalABCWasteTypes; }

    public void setAfvalABCWasteTypes(ArrayList<String> afvalABCWasteTypes) { this.afvalABCWasteTypes = afvalABCWasteTypes; }

    /**
     * The field has the same name as its type pushData. In a declaration that name means the type;
     * in an expression it means the field.
     */
    private pushData pushData;

    public pushData getPushData() {
        return pushData;
    }

    public void setPushData(pushData pushData) {
        this.pushData = pushData;
    }
}
