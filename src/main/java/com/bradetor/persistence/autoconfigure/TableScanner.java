/*
 * Spring bean that turns annotated classes into database tables once its dependencies are
 * injected, and is registered only when the beetl SQLManager class is on the classpath. It first
 * reads the product name from one connection to pick a Dialect. It then scans the main
 * application's package for classes carrying @Create and orders them so that a class named by a
 * foreign key lands ahead of the class naming it. For each class it asks DataBaseInfo whether the
 * table exists, then either runs the create statements from DDLUtils or runs the column and index
 * statements that DDLUtils.checkColumn and checkIndex return.
 */
package com.bradetor.persistence.autoconfigure;

import com.bradetor.persistence.Create;
import com.bradetor.persistence.ForeignKey;
import com.bradetor.persistence.dialect.DerbyDialect;
import com.bradetor.persistence.dialect.Dialect;
import com.bradetor.persistence.dialect.H2Dialect;
import com.bradetor.persistence.dialect.MySqlDialect;
import com.bradetor.persistence.dialect.Oracle10gDialect;
import com.bradetor.persistence.utils.DDLUtils;
import com.bradetor.persistence.utils.DataBaseInfo;
import com.bradetor.persistence.utils.TableInfo;
import com.bradetor.util.Assert;
import com.bradetor.util.SpringUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.beetl.sql.core.SQLManager;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.sql.init.SqlDataSourceScriptDatabaseInitializer;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Scans the application's package for {@link Create} classes and
 * creates or updates their tables at startup.
 */
@ConditionalOnClass(SQLManager.class)
@Component
public class TableScanner implements InitializingBean {

    private static final Logger log = Logger.getLogger(TableScanner.class.getName());

    private static final String CLASS_RESOURCE_PATTERN = "/**/*.class";

    @Autowired
    SQLManager baseSQLManager;

    @Autowired
    DataSource dataSource;

    /**
     * Injecting the script initializer makes Spring finish it, including running its SQL scripts,
     * before afterPropertiesSet here creates or alters tables.
     */
    @Autowired
    SqlDataSourceScriptDatabaseInitializer initializer;

    /**
     * all @Create tables, referenced tables first
     */
    private final Set<Class<?>> tables = new LinkedHashSet<>();

    /**
     * Chosen in afterPropertiesSet and handed to DDLUtils for create and column-check statements;
     * it stays null for a product name matching none of the four cases.
     */
    protected Dialect dialect;

    /**
     * Read from property mysql.utf8mb4, true when absent; only the MySQL dialect receives it.
     */
    @Value("${mysql.utf8mb4:true}")
    private boolean utf8mb4;

    @Override
    public void afterPropertiesSet() throws Exception {

        // This connection serves only to read metadata and is closed before any DDL runs; each
        // statement later opens its own.
        try (Connection conn = dataSource.getConnection()) {

            // Lowercased so the switch ignores case, e.g. "MySQL" becomes "mysql" and "Apache
            // Derby" becomes "apache derby"; the match is exact, so any other name falls to
            // default.
            String productName = conn.getMetaData().getDatabaseProductName().toLowerCase();

            switch (productName) {
                case "mysql" :
                    dialect = new MySqlDialect(utf8mb4);
                    break;
                case "oracle" :
                    dialect = new Oracle10gDialect();
                    break;
                case "apache derby" :
                    dialect = new DerbyDialect();
                    break;
                case "h2" :
                    dialect = new H2Dialect();
                    break;
                default:break;
            }
        }
        
        // Scanning must precede updating because updateTables only walks the set that scanTables
        // fills.
        scanTables();

        updateTables();

    }

    /**
     * Walks tables in insertion order, so a referenced table is created or checked before any
     * table whose foreign key names it.
     */
    private void updateTables() throws Exception {
        
        DataBaseInfo dbi = new DataBaseInfo(dataSource);
        
        for (Class<?> table : tables) {
            String tableName = DDLUtils.getTableName(table);
            // Classes for which DDLUtils yields no table name are skipped without running any
            // statement.
            if (Assert.isEmpty(tableName)) {
                continue;
            }
            TableInfo tableInfo = dbi.getTable(tableName);
            // No existing table info means the table is absent and gets created; otherwise its
            // columns and then its indexes are checked against it.
            if (Assert.isEmpty(tableInfo)) {
                doCreateTable(table);
            } else {
                doUpdateTable(tableInfo, table);
            }
        }
        
    }

    /**
     * Column statements run before index statements so that an index can cover a column added in
     * the same pass.
     */
    private void doUpdateTable(TableInfo info, Class<?> table) throws Exception {
        Collection<String> sqls = DDLUtils.checkColumn(dialect, info, table);

        for (String sql : sqls) {
            executeUpdate(sql);
        }

        Collection<String> indexSqls = DDLUtils.checkIndex(info, table);

        for (String sql : indexSqls) {
            executeUpdate(sql);
        }
    }

    /**
     * The table must exist before its indexes, so CREATE TABLE runs first and each index statement
     * follows.
     */
    private void doCreateTable(Class<?> table) throws Exception {
        String sql = DDLUtils.createTable(dialect, table);
        executeUpdate(sql);

        Collection<String> indexSqls = DDLUtils.createIndex(table);

        for (String indexSql: indexSqls) {
            executeUpdate(indexSql);
        }

    }

    /**
     * Logs and runs one DDL statement on a fresh connection; a failure throws out of
     * afterPropertiesSet, so later statements and tables are left untouched.
     */
    private int executeUpdate(String sql) throws Exception {
        log.info(sql);
        try (Connection conn = dataSource.getConnection();
            Statement st = conn.createStatement()) {
            return st.executeUpdate(sql);

        }
    }

    /**
     * Reads class-file metadata for every resource under the main application's package across all
     * classpath roots via classpath*:, and loads only the classes that pass the filter.
     */
    private void scanTables() throws IOException, ClassNotFoundException, LinkageError {

        ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
        // The false argument turns off meta-annotation matching, so only classes annotated
        // directly with @Create are picked.
        AnnotationTypeFilter filter = new AnnotationTypeFilter(Create.class, false);
        String pkg = SpringUtil.deduceMainApplicationClass().getPackageName();
        String pattern = "classpath*:" + ClassUtils.convertClassNameToResourcePath(pkg) + CLASS_RESOURCE_PATTERN;
        
        Resource[] resources = resourcePatternResolver.getResources(pattern);
        MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resourcePatternResolver);
        for (Resource resource : resources) {
            if (resource.isReadable()) {
                MetadataReader reader = readerFactory.getMetadataReader(resource);
                if (filter.match(reader, readerFactory)) {
                    String name = reader.getClassMetadata().getClassName();
                    // A null class loader makes ClassUtils fall back to its default class loader.
                    Class<?> clazz = ClassUtils.forName(name, null);
                    // Adds the class, preceded by any classes its foreign keys reference.
                    findForeignKey(clazz);
                }
            }
        }
    }

    /**
     * Depth-first walk: referenced classes are added before the referring class, and classes
     * already present are skipped. A class that references itself is not walked again; a cycle
     * between different classes that are not yet added would recurse with no end.
     */
    private void findForeignKey(Class<?> clazz) {

        // Void.class is the default of ForeignKey.constraint, meaning no class was given, so
        // nothing is added; a class already in the set also returns at once.
        if (tables.contains(clazz) || Void.class == clazz) {
            return;
        }

        // A referenced class named only through Table has no @Create and no foreign keys.
        Create create = clazz.getAnnotation(Create.class);

        if (Assert.isNotEmpty(create)) {
            for (ForeignKey fk : create.foreignKeys()) {
                // Skipping a self-reference keeps a table with a foreign key to itself from
                // recursing.
                if (fk.constraint() != clazz) {
                    findForeignKey(fk.constraint());
                }
            }
        }

        // Added only after its references, e.g. when A's foreign key targets B, the set becomes B
        // then A.
        tables.add(clazz);

    }
}
