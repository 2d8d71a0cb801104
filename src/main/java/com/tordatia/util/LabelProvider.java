/*
 * Index-based kind and label lookup, a parameter type of two FileSystemHelper native declarations.
 */
package com.tordatia.util;

import java.util.List;

public interface LabelProvider {

    int getKind(int nodeIndex);

    String getLabel(int nodeIndex);

    void collectLabels(List<String> outList);
}
