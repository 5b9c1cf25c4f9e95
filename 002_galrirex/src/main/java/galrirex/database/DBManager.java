package galrirex.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**Databasovy container terminalu: jedno spojeni, ze ktereho dava dotazy.
 */
public class DBManager {

    private static final Log LOGGER = LogFactory.getLog(DBManager.class);

    private final Connection connection;

    public DBManager(DataSource dataSource) throws SQLException {
        this.connection = dataSource.getConnection();
    }

    /**
     * Novy posuvny dotaz (TYPE_SCROLL_INSENSITIVE); zavira ho volajici. Null, kdyz ho nelze vytvorit.
     */
    public Statement getStatement() {
        try {
            return connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        } catch (SQLException e) {
            LOGGER.error("Nepodarilo se vytvorit dotaz do databaze", e);
            return null;
        }
    }
}
