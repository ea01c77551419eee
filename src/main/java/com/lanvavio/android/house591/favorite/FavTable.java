/*
 * Holds the table names for the four favorites categories (rent, sale, ding and housing) as string
 * constants on nested classes that share one empty base.
 */
package com.lanvavio.android.house591.favorite;

public class FavTable {

    public final static class RentHouseTable extends FavBaseTable {
        public final static String TABLE = "rent_table";
    }

    public final static class SaleHouseTable extends FavBaseTable {
        public final static String TABLE = "sale_table";
    }

    public final static class DingHouseTable extends FavBaseTable {
        public final static String TABLE = "ding_table";
    }

    public final static class NewHouseTable extends FavBaseTable {
        public final static String TABLE = "housing_table";
    }

    /**
     * Has no members and only gives the four table classes a common type.
     */
    protected static abstract class FavBaseTable {
    }
}
