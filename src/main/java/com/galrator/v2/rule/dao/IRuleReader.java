/*
 * Read-only contract for fetching rules by type1 and package list, and texts by type2 keys.
 */
package com.galrator.v2.rule.dao;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IRuleReader {
    List<Rule> getRules(int type1, List<String> pkgList);
    Map<Integer, String> getTexts(Set<Integer> type2List);
}
