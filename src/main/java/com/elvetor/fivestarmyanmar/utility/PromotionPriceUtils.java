/*
 * Turns a promotion's price string and point string into one label, and treats missing or
 * unparsable input as absent.
 */
package com.elvetor.fivestarmyanmar.utility;

public class PromotionPriceUtils {

    public static String renderPriceAndPoint(String price, String point, boolean hasSpecialTag) {
        // -1 means the value did not parse; a failed parse leaves it at -1.
        long kyats = -1;
        long points = -1;

        try {
            // Rounds to whole kyats, e.g. "1500.6" gives 1501.
            kyats = Math.round(Double.parseDouble(price));
        } catch (NumberFormatException | NullPointerException ignored) {

        }

        try {
            // A null point also ends up in this catch, because Integer.parseInt(null) throws
            // NumberFormatException.
            points = Integer.parseInt(point);
        } catch (NumberFormatException ignored) {

        }
        StringBuilder builder = new StringBuilder();

        // The label is "Free" only when both values fail to parse; two zeros match no branch below
        // and yield "" or "Special Price ".
        if (kyats < 0 && points < 0) {
            return "Free";
        }

        if (hasSpecialTag){
            builder.append("Special Price ");
        }

        if (kyats > 0 && points <= 0){
            builder.append(kyats);
            builder.append(" Kyats");
        }else if (kyats <= 0 && points > 0){
            builder.append(points);
            builder.append(" Points");
        }else if (kyats > 0 && points > 0){
            // Example: price "2000" with point "50" gives "2000 Kyats + 50 Points".
            builder.append(kyats);
            builder.append(" Kyats + ");
            builder.append(points);
            builder.append(" Points");
        }

        return builder.toString();
    }

}
