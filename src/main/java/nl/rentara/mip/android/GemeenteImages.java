package nl.rentara.mip.android;

/**
 * The "gemeenteImages" block of the document:
 * { "response": "OK", "data": { "gemeenteLogo": "data:image/png;base64,...." } }.
 */
public class GemeenteImages {

    /**
     * { "gemeenteLogo": "data:image/png;base64,...." }.
     */
    public static class Images {
        private String gemeenteLogo;

        public String getGemeenteLogo() {
            return gemeenteLogo;
        }
    }

    private String response;
    private Images data;

    public String getResponse() {
        return response;
    }

    public Images getData() {
        return data;
    }
}
