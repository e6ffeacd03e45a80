// Stand-in of the Mogoo sign-in/billing SDK (KuDong channel): the platform implementation the game asks MGBaseAbstract for.
package com.mogoo.mg;

import com.mogoo.appserver.MGBaseAbstract;

public class Mogoo extends MGBaseAbstract {
}
