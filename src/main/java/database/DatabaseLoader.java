package database;

import android.content.Context;

public class DatabaseLoader {

        /**
         * Constructing the helper copies or opens the bundled database; the instance itself is not
         * kept, so it is closed again at once.
         */
        public DatabaseLoader(Context context) {
            AssetDatabaseHelper assetDatabaseHelper = new AssetDatabaseHelper(context);
            assetDatabaseHelper.close();
        }
}
