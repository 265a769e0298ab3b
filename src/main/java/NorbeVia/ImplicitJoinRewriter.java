/*
 * Turns WHERE-clause join predicates into an explicit chain of joins. UNION branches are rewritten
 * one by one. For a SELECT, the FROM table and each joined table are copied without their join
 * links. The rewrite goes on only if every join is INNER or NATURAL and not lateral.
 * JoinHelper.splitPredicates then splits WHERE into join predicates and other conditions. Each
 * step joins the tables built so far to the next table, using that join's own condition ANDed with
 * one matching predicate taken out of the pool. The leftover conditions are ANDed back into WHERE.
 */
package NorbeVia;

import java.util.List;

public class ImplicitJoinRewriter extends QueryRewriter {
   public ImplicitJoinRewriter(QueryRewriter p, List<Exception> errorList) {
      super(p, errorList);
   }

   @Override
   public void rewriteTree(QueryStatement statement, DataSource ds, MetadataManager manager) throws Exception {
      if (statement instanceof UnionStatement) {
         UnionStatement u = (UnionStatement)statement;
         this.rewriteTree(u.getLeft(), ds, manager);
         this.rewriteTree(u.getRight(), ds, manager);
         return;
      }

      // Any statement that is not a union is cast to SelectStatement; a SELECT without FROM is
      // left unchanged.
      SelectStatement s = (SelectStatement)statement;
      if (s.getFrom() == null) {
         return;
      }

      SelectAnalyzer walker = new SelectAnalyzer(this, this.errors, ds, manager);
      walker.analyze(s);
      boolean implicitJoin = true;
      ExprList jons = s.getJoins();
      ExprList jts = new ExprList<>();
      TableDef ft = s.getFrom();
      // The copy drops the join and left links so each table can be joined again from scratch.
      // Alias, hints, column aliases, sample, partition and subquery carry over.
      jts.add(TableDef.builder(ft.getCatalog(), ft.getSchema(), ft.getName()).alias(ft.getAlias()).join((JoinClause)null).left((TableDef)null).indexHints(ft.getIndexHints()).columnAliases(ft.getColumnAliases()).tableSample(ft.getTableSample()).partitionSpec(ft.getPartitionSpec()).query(ft.getQuery()).build());
      ExprList join = new ExprList<>();

      // Only inner and natural joins can be rewritten
      for (JoinClause jon : (ExprList<JoinClause>) jons) {
         // A single outer or lateral join stops the whole rewrite, and the statement is left as it
         // was.
         if ((jon.getJoinType() != JoinType.INNER && jon.getJoinType() != JoinType.NATURAL) || jon.getTable().isLateral()) {
            implicitJoin = false;
            break;
         }

         TableDef jt = jon.getTable();
         jts.add(TableDef.builder(jt.getCatalog(), jt.getSchema(), jt.getName()).alias(jt.getAlias()).join((JoinClause)null).left((TableDef)null).indexHints(jt.getIndexHints()).columnAliases(jt.getColumnAliases()).tableSample(jt.getTableSample()).partitionSpec(jt.getPartitionSpec()).query(jt.getQuery()).build());
         join.add(jon.getCondition());
      }

      if (!implicitJoin) {
         return;
      }

      ExprList jpset = new ExprList<>();
      ExprList cpset = new ExprList<>();
      JoinHelper.splitPredicates(statement.getWhere(), jpset, cpset);
      // At least two tables and one join predicate taken from WHERE are needed; otherwise nothing
      // changes.
      if (jts.size() < 2 || jpset.size() == 0) {
         return;
      }

      TableDef ljt = (TableDef)jts.get(0);

      for (int ji = 0; ji < jts.size() - 1; ji++) {
         // A natural join keeps its type and takes no ON; its WHERE predicates stay in WHERE
         JoinType type = ((JoinClause)jons.get(ji)).getJoinType();
         // At step ji the predicate must link table ji+1 to one of tables 0..ji, and these are
         // tried from table 0 upward. With tables a, b, c and WHERE a.id = c.id, the step that
         // adds c tries (a,c) and then (b,c). A NATURAL join gets no condition.
         Condition jrp = type == JoinType.NATURAL ? null : (Condition)JoinHelper.and((Condition)join.get(ji), this.findJoinPredicate(jpset, 0, ji, ji + 1, jts));
         ljt = JoinHelper.join(ljt, (TableDef)jts.get(ji + 1), type, type == JoinType.NATURAL, false, jrp);
      }

      Condition wps = null;
      // Join predicates that were not used in any ON stay in WHERE, after the other conditions. If
      // nothing is left, wps stays null and WHERE is cleared.
      cpset.addAll(jpset);

      for (Condition iCond : (ExprList<Condition>) cpset) {
         if (wps == null) {
            wps = iCond;
         } else {
            wps = new BinaryCondition(wps, LogicalOperator.And, iCond);
         }
      }

      statement.setFrom(ljt);
      statement.setWhere(wps);
   }

   /**
    * Returns the first predicate that matches a table in the range from..to and removes it from
    * the list, or returns null if none matches.
    */
   private ComparisonCondition findJoinPredicate(ExprList<ComparisonCondition> predicates, int from, int to, int targetTableIdx, ExprList<TableDef> joinTables) {
      TableDef targetTable = joinTables.get(targetTableIdx);

      ComparisonCondition p;
      for(int i = from; i <= to; ++i) {
         p = this.removeMatchingPredicate(predicates, joinTables.get(i), targetTable);
         if (p != null) {
            return p;
         }
      }

      return null;
   }

   /**
    * Both sides of each predicate are cast to ColumnRef. Tables are matched by alias in either
    * order, and the match is removed so that each predicate is placed in only one ON.
    */
   private ComparisonCondition removeMatchingPredicate(ExprList<ComparisonCondition> predicates, TableDef v1, TableDef v2) {
      int matchingIdx = -1;

      for(int i = 0; i < predicates.size(); ++i) {
         TableDef pv1 = ((ColumnRef)predicates.get(i).getLeft()).getTable();
         TableDef pv2 = ((ColumnRef)predicates.get(i).getRight()).getTable();
         if (StringUtil.isEqual(pv1.getAlias(), v1.getAlias()) && StringUtil.isEqual(pv2.getAlias(), v2.getAlias())) {
            matchingIdx = i;
            break;
         }

         if (StringUtil.isEqual(pv1.getAlias(), v2.getAlias()) && StringUtil.isEqual(pv2.getAlias(), v1.getAlias())) {
            matchingIdx = i;
            break;
         }
      }

      ComparisonCondition p = null;
      if (matchingIdx != -1) {
         p = predicates.get(matchingIdx);
         predicates.remove(matchingIdx);
      }

      return p;
   }
}
