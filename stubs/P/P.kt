// Stand-in for the compat library's menu item types, each keeping its owner.
package P

class f_2

class h(val owner: Any)

class g_2(val owner: Any)
