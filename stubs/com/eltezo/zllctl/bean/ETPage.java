// Stand-in for the IR SDK's page holder (com.eltezo.zllctl.bean.ETPage): only its type is used, as
// the type of ETGlobal.mPage.
package com.eltezo.zllctl.bean;

public class ETPage {
}
