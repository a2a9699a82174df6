// Stand-in for cordova-sqlite-storage's SQLiteConnectorDatabase, whose io.liteglue connector is a
// native library that no registry serves as source: the plugin's other database class, on
// Android's own SQLite, does the work for it.
package io.sqlc;

class SQLiteConnectorDatabase extends SQLiteAndroidDatabase {
}
