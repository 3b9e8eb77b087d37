package database;

import android.content.Context;

public class DatabaseLoader {

        /**
         * Constructing the helper copies or opens the bundled database; the instance itself is not
         * kept.
         */
        public DatabaseLoader(Context context) {
            AssetDatabaseHelper assetDatabaseHelper = new AssetDatabaseHelper(context);
        }
}
