// Stand-in for the IR code library's brand callback (com.eltezo.ir.etutil.IBrand).
package com.eltezo.ir.etutil;

import java.util.List;

public interface IBrand {
    /**
     * @param names  brand names
     * @param groups for each brand, the code groups that fit it: decimal indexes into the command list
     */
    void loadBrand(List<String> names, List<List<String>> groups);
}
