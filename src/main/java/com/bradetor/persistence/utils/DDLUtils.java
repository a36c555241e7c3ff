/*
 * Generates DDL text from annotated entity classes using reflection. getTableName resolves the
 * table name used by every public method. createTable joins the per-field column definitions from
 * getColumnSubSql with the primary-key and foreign-key clauses. checkColumn and checkIndex compare
 * a class against a TableInfo snapshot and emit only the ALTER TABLE and CREATE INDEX statements
 * it lacks. CREATE statements pass through the shared formatter before they are returned; the
 * ALTER TABLE statements from checkColumn do not.
 */
package com.bradetor.persistence.utils;

import com.bradetor.persistence.Column;
import com.bradetor.persistence.ConstraintMode;
import com.bradetor.persistence.Create;
import com.bradetor.persistence.ForeignKey;
import com.bradetor.persistence.Ignore;
import com.bradetor.persistence.Index;
import com.bradetor.persistence.Primary;
import com.bradetor.persistence.dialect.Dialect;
import com.bradetor.persistence.dialect.MySqlDialect;
import com.bradetor.util.Assert;
import com.bradetor.util.SpringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.beetl.sql.annotation.entity.AutoID;
import org.beetl.sql.annotation.entity.Table;
import org.beetl.sql.core.SQLManager;

/**
 * Utility for DDL data definition language
 */
public class DDLUtils {

    /**
     * One instance is shared by createTable, createIndex and checkIndex.
     */
    private static Formatter formatter = new DDLFormatterImpl();

    /**
     * Resolution order: a Table-annotated class is named by the SQLManager bean's name converter;
     * otherwise Create.name if set, then the same converter, then the simple class name. Any
     * Throwable from the bean lookup, such as no Spring context or no bean, is swallowed so the
     * next step runs. With both annotations and a working SQLManager, Create.name is never
     * consulted. A class with only Table and no reachable SQLManager, or with neither annotation,
     * yields null.
     */
    public static String getTableName(Class<?> c) {
        try {
            Table table = c.getAnnotation(Table.class);
            if (Assert.isNotEmpty(table)) {
                SQLManager sqlManager = SpringUtil.getBean(SQLManager.class);
                if (Assert.isNotEmpty(sqlManager) && Assert.isNotEmpty(sqlManager.getNc())) {
                    return sqlManager.getNc().getTableName(c);
                }
            }
        } catch (Throwable e) { } //SqlManager not found

        Create create = c.getAnnotation(Create.class);
        if (Assert.isEmpty(create)) {
            return null;
        }

        if (Assert.isNotEmpty(create.name())) {
            return create.name();
        }

        try {
            SQLManager sqlManager = SpringUtil.getBean(SQLManager.class);
            if (Assert.isNotEmpty(sqlManager) && Assert.isNotEmpty(sqlManager.getNc())) {
                return sqlManager.getNc().getTableName(c);
            }
        } catch (Throwable e) { } //SqlManager not found

        // Example: class OrderItem with Create, a blank name and no SQLManager becomes table
        // OrderItem, with its case kept.
        return c.getSimpleName();
    }

    /**
     * A non-empty Column.name wins; otherwise the Java field name is used verbatim, with no case
     * or underscore conversion, so field userId becomes column userId. checkColumn looks up this
     * same name in TableInfo.
     */
    public static String getColumnName(Field field) {
        String name = field.getName();
        Column column = field.getDeclaredAnnotation(Column.class);
        if (Assert.isNotEmpty(column) && Assert.isNotEmpty(column.name())) {
            name = column.name();
        }
        return name;
    }

    /**
     * CREATE TABLE statement for an entity class
     *
     * @param dialect Data base Dialect
     * @param c entity class annotated with Create or Table
     * @return SQL String
     */
    public static String createTable(Dialect dialect, Class<?> c) throws Exception {
        // A null name means the class has neither usable annotation, so the caller gets null
        // instead of a statement.
        String name = getTableName(c);
        if (Assert.isEmpty(name)) {
            return null;
        }

        // create table
        List<String> subSql = new ArrayList<>();
        // getDeclaredFields covers only this class, not its superclasses, and the JDK leaves its
        // order unspecified, so column order follows whatever the JVM returns.
        for (Field field : c.getDeclaredFields()) {
            String sub = getColumnSubSql(dialect, c, field);
            if (Assert.isNotEmpty(sub)) {
                subSql.add(sub);
            }
        }

        // primary key
        String primary = getPrimarySubSql(c);
        if (Assert.isNotEmpty(primary)) {
            subSql.add(primary);
        }

        // foreign key
        subSql.addAll(getForeignSubSql(c));

        // Shape: create-table string, name, then "(col1, col2, PRIMARY KEY (id), FOREIGN KEY
        // ...)". An empty subSql list still yields "name ()".
        StringBuffer sql = new StringBuffer(dialect.getCreateTableString());
        sql.append(" ");
        sql.append(name);
        sql.append(" (");
        sql.append(String.join(", ", subSql));
        sql.append(")");

        // custom
        if (dialect instanceof MySqlDialect) {
            // A class named only through Table has no Create: no comment and no mysqlFix.
            Create ddltable = c.getDeclaredAnnotation(Create.class);
            // Create.comment takes precedence over displayName, and the text goes between single
            // quotes exactly as given.
            if (Assert.isNotEmpty(ddltable) && Assert.isNotEmpty(ddltable.comment())) {
                sql.append(" COMMENT = '");
                sql.append(ddltable.comment());
                sql.append("'");
            } else if (Assert.isNotEmpty(ddltable) && Assert.isNotEmpty(ddltable.displayName())) {
                sql.append(" COMMENT = '");
                sql.append(ddltable.displayName());
                sql.append("'");
            }
            // mysqlFix replaces the whole default ENGINE and CHARSET suffix, so it must carry its
            // own engine and charset if any are wanted.
            if (Assert.isNotEmpty(ddltable) && Assert.isNotEmpty(ddltable.mysqlFix())) {
                sql.append(" ");
                sql.append(ddltable.mysqlFix());
            }
            else if (((MySqlDialect)dialect).isUtf8mb4()) {
                sql.append(" ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE utf8mb4_general_ci");
            } else {
                sql.append(" ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE utf8_bin");
            }
        }

        return formatter.format(sql.toString());
    }

    /**
     * Column definition of a field
     *
     * @param dialect Data base Dialect
     * @param table entity class
     * @param field entity field
     * @return SQL String : field_name TypeName(length) nullable comment
     */
    private static String getColumnSubSql(Dialect dialect, Class<?> table, Field field) {
        // checkColumn applies these same three filters before calling here, so its call never gets
        // null back.
        if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
            return null;
        }

        Ignore ignore = field.getDeclaredAnnotation(Ignore.class);
        if (Assert.isNotEmpty(ignore)) {
            return null;
        }

        String name = getColumnName(field);
        if (Assert.isEmpty(name)) {
            return null;
        }

        // Types.NULL acts as the "unset" marker. The defaults are a nullable column of length 128
        // with no default value and no comment.
        int jdbcType = Types.NULL;
        boolean nullable = true;
        String length = "128";
        String defaultValue = "";
        String comment = "";
        String displayName = "";

        Column column = field.getDeclaredAnnotation(Column.class);
        if (Assert.isNotEmpty(column)) {
            jdbcType = column.jdbcType();
            nullable = column.nullable();
            comment = column.comment();
            displayName = column.displayName();
            defaultValue = column.defaultValue();
        }

        // A jdbcType of Types.NULL means "not given", so the type is inferred from the Java field
        // type. Boxed types, String, char and everything else fall through to VARCHAR.
        if (jdbcType == Types.NULL) {
            Type type = field.getGenericType();
            if(type.equals(byte.class) || type.equals(short.class) || type.equals(int.class)) {
                jdbcType = Types.INTEGER;
            } else if(type.equals(long.class)) {
                jdbcType = Types.BIGINT;
            } else if(type.equals(float.class) || type.equals(double.class)) {
                jdbcType = Types.DOUBLE;
            } else if (type.equals(boolean.class)) {
                jdbcType = Types.BOOLEAN;
            } else {
                jdbcType = Types.VARCHAR;
            }
            // Primitive fields cannot hold null, so they become NOT NULL; char is included
            // although it maps to VARCHAR above. This runs only when the type is inferred, so an
            // explicit Column.jdbcType keeps Column.nullable even on a primitive field.
            switch (type.getTypeName()) {
                case "byte":
                case "short":
                case "int":
                case "long":
                case "float":
                case "double":
                case "char":
                case "boolean":
                    nullable = false;
            }
        }
        // Column.length replaces the 128 default only when a Column is present and the type is
        // VARCHAR, VARBINARY or NUMERIC. Example: a String field without Column gets "128", and
        // Column(length = 32) gives "32". Other types still pass "128" to getColumnTypeString.
        if (Assert.isNotEmpty(column)
                && (jdbcType == Types.VARCHAR || jdbcType == Types.VARBINARY || jdbcType == Types.NUMERIC)) {
            length = Integer.toString(column.length());
        }

        // Token order is fixed: name, type, DEFAULT value, NOT NULL, COMMENT, AUTO_INCREMENT,
        // joined by single spaces.
        List<String> subColumn = new ArrayList<>();
        subColumn.add(name);
        subColumn.add(dialect.getColumnTypeString(jdbcType, length));
        // defaultValue is appended as raw SQL, so a string default must include its own quotes,
        // for example "'x'".
        if (Assert.isNotEmpty(defaultValue)) {
            subColumn.add("DEFAULT");
            subColumn.add(defaultValue);
        }
        if (!nullable) {
            subColumn.add("NOT NULL");
        }

        // Column comments are emitted only for MySQL; comment wins over displayName.
        if (dialect instanceof MySqlDialect) {
            if (Assert.isNotEmpty(comment)) {
                subColumn.add("COMMENT");
                subColumn.add("'" + comment + "'");
            } else  if (Assert.isNotEmpty(displayName)) {
                subColumn.add("COMMENT");
                subColumn.add("'" + displayName + "'");
            }
        }

        // AutoID adds AUTO_INCREMENT whatever the dialect or column type.
        AutoID autoId = field.getDeclaredAnnotation(AutoID.class);
        if (Assert.isNotEmpty(autoId)) {
            subColumn.add("AUTO_INCREMENT");
        }

        return String.join(" ", subColumn);
    }


    /**
     * Primary key from fields annotated with Primary
     *
     * @param c entity class
     * @return SQL String : Primary key ( field_name, field_name, ...)
     */
    private static String getPrimarySubSql(Class<?> c) {
        // Every Primary field joins one key in getDeclaredFields order, so fields a and b give
        // "PRIMARY KEY (a, b)".
        List<Field> fields = new ArrayList<>();
        for (Field field : c.getDeclaredFields()) {
            Primary primary = field.getDeclaredAnnotation(Primary.class);
            if (Assert.isNotEmpty(primary)) {
                fields.add(field);
            }
        }
        if (fields.isEmpty()) {
            return null;
        }

        List<String> names = new ArrayList<>();
        for (Field field : fields) {
            names.add(getColumnName(field));
        }
        StringBuffer sql = new StringBuffer("PRIMARY KEY (");
        sql.append(String.join(", ", names));
        sql.append(")");
        return sql.toString();
    }

    /**
     * Foreign key SQL
     * CONSTRAINT [constraint_name]
     * FOREIGN KEY ([column_name]) REFERENCES [referenced_table] ([referenced_column])
     * ON UPDATE [ ConstraintMode.xxx ]
     * ON DELETE [ ConstraintMode.xxx ]
     */
    private static Collection<String> getForeignSubSql(Class<?> c) {
        // The list is returned empty, never null, so createTable can addAll it unconditionally.
        List<String> subSql = new ArrayList<>();

        Create create = c.getAnnotation(Create.class);
        // A class named only through Table has no Create, so no foreign keys.
        if (Assert.isEmpty(create)) {
            return subSql;
        }
        for (ForeignKey foreign : create.foreignKeys()) {
            // An explicit constraintTableName takes precedence; otherwise the referenced class is
            // named through getTableName, including its SQLManager lookup.
            String constraint = foreign.constraintTableName();
            if (Assert.isEmpty(constraint)) {
                constraint = getTableName(foreign.constraint());
            }

            // A single mode drives both ON UPDATE and ON DELETE, so CASCADE gives "ON UPDATE
            // CASCADE ON DELETE CASCADE".
            List<String> sub = new ArrayList<>();
            sub.add("ON UPDATE");
            sub.add(getConstraintModeSql(foreign.mode()));
            sub.add("ON DELETE");
            sub.add(getConstraintModeSql(foreign.mode()));
            String modesql = String.join(" ", sub);

            StringBuffer sql = new StringBuffer();
            if (Assert.isNotEmpty(foreign.name())) {
                sql.append("CONSTRAINT ").append(foreign.name())
                        .append(" ");
            }
            sql.append("FOREIGN KEY (");
            // columnNames and referencedColumnNames are joined in annotation order, so they pair
            // up by position.
            sql.append(String.join(", ", foreign.columnNames()));
            sql.append(") REFERENCES ");
            sql.append(constraint);
            sql.append(" (");
            sql.append(String.join(", ", foreign.referencedColumnNames()));
            sql.append(")");
            if (Assert.isNotEmpty(modesql)) {
                sql.append(" ").append(modesql);
            }

            subSql.add(sql.toString());
        }
        return subSql;
    }

    /**
     * CASCADE, SET_NULL and SET_DEFAULT map to their SQL keywords; every other constant falls
     * through to NO ACTION.
     */
    private static String getConstraintModeSql(ConstraintMode mode) {
        switch (mode) {
            case CASCADE: return "CASCADE";
            case SET_NULL: return "SET NULL";
            case SET_DEFAULT: return "SET DEFAULT";
            default: return "NO ACTION";
        }
    }

    /**
     * Index statements from Create indexes
     *
     * @param c entity class
     * @return SQL
     */
    public static Collection<String> createIndex(Class<?> c) throws Exception {
        List<String> indexs = new ArrayList<>();
        String name = getTableName(c);

        // A class without Create yields an empty list, even though the table name has already been
        // resolved.
        Create create = c.getAnnotation(Create.class);
        if (Assert.isEmpty(create)) {
            return indexs;
        }
        for (Index index : create.indexes()) {
            List<String> subSql = new ArrayList<>();
            if (index.unique()) {
                subSql.add("CREATE UNIQUE INDEX");
            } else {
                subSql.add("CREATE INDEX");
            }
            if (Assert.isNotEmpty(index.name())) {
                subSql.add(index.name());
            }
            // Builds text such as "CREATE UNIQUE INDEX idx_ab ON user ( a, b )"; an unnamed index
            // drops the name token. Index.columns is used as written, not mapped through
            // getColumnName.
            subSql.add("ON"); subSql.add(name); subSql.add("("); subSql.add(String.join(", ", index.columns()));subSql.add(")");
            indexs.add( formatter.format(String.join(" ", subSql) ));
        }

        return indexs;
    }

    /**
     * For each field that would become a column and whose name info lacks, emits the alter-table
     * string, the table, the add-column string and the column definition. Existing columns are not
     * compared, and nothing is dropped.
     */
    public static Collection<String> checkColumn(Dialect dialect, TableInfo info, Class<?> c) throws Exception {
        List<String> columnSql = new ArrayList<>();
        for (Field field : c.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }

            Ignore ignore = field.getDeclaredAnnotation(Ignore.class);
            if (Assert.isNotEmpty(ignore)) {
                continue;
            }

            String columnName = getColumnName(field);
            if (Assert.isEmpty(columnName)) {
                continue;
            }

            // A field renamed through Column.name counts as missing until a column with the new
            // name exists.
            if( !info.hasColumn(columnName)) {
                List<String> subSql = new ArrayList<>();
                subSql.add(dialect.getAlterTableString());
                subSql.add(getTableName(c));
                subSql.add(dialect.getAddColumnString());
                subSql.add(getColumnSubSql(dialect, c, field));
                String sql = String.join(" ", subSql);
                columnSql.add(sql);
            }
        }
        return columnSql;
    }

    /**
     * Only named indexes can be matched through info.hasIndex, so unnamed ones are skipped. The
     * statement text is built the same way as in createIndex.
     */
    public static Collection<String> checkIndex(TableInfo info, Class<?> c) throws Exception {
        List<String> indexSql = new ArrayList<>();
        String name = getTableName(c);

        Create create = c.getAnnotation(Create.class);
        if (Assert.isEmpty(create)) {
            return indexSql;
        }
        for (Index index : create.indexes()) {
            if (Assert.isEmpty(index.name())) {
                continue;
            }

            if (!info.hasIndex(index.name())) {
                List<String> subSql = new ArrayList<>();
                if (index.unique()) {
                    subSql.add("CREATE UNIQUE INDEX");
                } else {
                    subSql.add("CREATE INDEX");
                }
                if (Assert.isNotEmpty(index.name())) {
                    subSql.add(index.name());
                }
                subSql.add("ON");
                subSql.add(name);
                subSql.add("(");
                subSql.add(String.join(", ", index.columns()));
                subSql.add(")");
                indexSql.add(formatter.format(String.join(" ", subSql)));
            }
        }

        return indexSql;
    }


}
