/*
 * Names the database tables that hold recorded houses, one nested class per listing kind (rent,
 * sale, 丁, new-build), each exposing its name as TABLE. The nested classes share only the empty
 * RecordBaseTable parent.
 */
package com.lanvavio.android.house591.record;

/**
 * 物件紀錄表
 */
public class RecordTable {

    /**
     * Empty common parent that groups the four table classes under one type.
     */
    protected static abstract class RecordBaseTable {

    }

    /**
     * 租房物件紀錄表
     */
    public static final class RentHouseTable extends RecordBaseTable {

        public static final String TABLE = "rent_table";

    }

    /**
     * 售房物件紀錄表
     */
    public static final class SaleHouseTable extends RecordBaseTable {

        public static final String TABLE = "sale_table";

    }

    /**
     * 丁房物件紀錄表
     */
    public static final class DingHouseTable extends RecordBaseTable {

        public static final String TABLE = "ding_table";

    }

    /**
     * 樓盤物件紀錄表
     */
    public static final class NewHouseTable extends RecordBaseTable {

        public static final String TABLE = "housing_table";

    }

}
