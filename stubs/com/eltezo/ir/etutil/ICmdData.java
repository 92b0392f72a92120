// Stand-in for the IR code library's command-list callback (com.eltezo.ir.etutil.ICmdData).
package com.eltezo.ir.etutil;

import java.util.List;

public interface ICmdData {
    /** @param cmdDatas one code group's data per entry, in code-index order */
    void loadCmdData(List<String> cmdDatas);
}
