// Stand-in for the app's server (the real one can't be had): place names and distances.
package standin;

/**
 * The app names a city both ways, "上海市" (open-city list, picker) and "上海" (shortened for
 * display), so names are compared without a trailing "市".
 */
final class Places {

    private Places() {
    }

    static String key(String name) {
        if (name == null) {
            return "";
        }
        String n = name.trim();
        if (n.length() > 2 && n.endsWith("市")) {
            n = n.substring(0, n.length() - 1);
        }
        return n;
    }

    static boolean same(String a, String b) {
        String ka = key(a);
        return !ka.isEmpty() && ka.equals(key(b));
    }

    /**
     * A coordinate the app sent, or null when it sent none or no number.
     */
    static Double coordinate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Great-circle distance in kilometres.
     */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
