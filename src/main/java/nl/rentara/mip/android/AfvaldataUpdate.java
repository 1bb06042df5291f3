/*
 * Pairs an Ophaaldagen with an OphaaldagenNext in one holder; both start null and are filled only
 * through the setters.
 */
package nl.rentara.mip.android;

class AfvaldataUpdate {
    private Ophaaldagen ophaaldagen;
    private OphaaldagenNext ophaaldagenNext;

    public Ophaaldagen getOphaaldagen() {
        return ophaaldagen;
    }

    public OphaaldagenNext getOphaaldagenNext() {
        return ophaaldagenNext;
    }

    public void setOphaaldagen(Ophaaldagen o) {
        this.ophaaldagen = o;
    }

    public void setOphaaldagenNext(OphaaldagenNext o) {
        this.ophaaldagenNext = o;
    }
}
