/*
 * Stand-in for the shop app's backend, membership area: the membership levels and a user's team
 * (the users who registered with their invite code) with the consumption rewards it brought.
 */
package backend;

import backend.Http.Req;
import backend.Store.Order;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Http.fail;
import static backend.Http.obj;
import static backend.Http.ok;

final class MemberApi {

    static void register(Map<String, Http.Route> r) {
        r.put("/app/level/list.api", MemberApi::levels);
        r.put("/app/user/myTeam.api", MemberApi::myTeam);
        r.put("/app/user/consumeReward.api", MemberApi::consumeReward);
    }

    /** index = level (0 ordinary, 1 member, 2 merchant, 3 agent) */
    private static JsonObject levels(Req req) {
        JsonArray list = new JsonArray();
        for (Store.Level l : Store.db().levels) {
            list.add(obj("id", l.level, "level", l.level, "name", l.name, "bond", l.bond, "memberFee", l.memberFee));
        }
        return ok("list", list);
    }

    /** userId = the member whose team is shown (own id or one of the own team), curUserId = own id */
    private static User viewed(Req req) {
        User me = req.me();
        User u = Store.db().user(req.lng("userId", me.id));
        if (u == null || u.id != me.id && u.fatherId != me.id) {
            throw fail("无权查看该团队");
        }
        return u;
    }

    private static List<User> members(User u) {
        List<User> list = new ArrayList<>();
        for (User m : Store.db().users) {
            if (m.fatherId == u.id) {
                list.add(m);
            }
        }
        return list;
    }

    /** paid amount of a user's orders that were paid and not cancelled */
    private static double consume(User u) {
        double sum = 0;
        for (Order o : Store.db().orders) {
            if (o.userId == u.id && (o.status == 2 || o.status == 3 || o.status == 4 || o.status == 6)) {
                sum += o.jiaoyiAmount;
            }
        }
        return sum;
    }

    private static JsonObject myTeam(Req req) {
        User u = viewed(req);
        User me = req.me();
        JsonArray list = new JsonArray();
        for (User m : Http.page(members(u), req.integer("start", 0))) {
            double teamConsume = consume(m);
            for (User sub : members(m)) {
                teamConsume += consume(sub);
            }
            double reward = 0;
            for (Store.WalletLog w : Store.db().walletLogs) {
                if (w.userId == me.id && w.kind.equals("introduce") && w.otherUserId == m.id) {
                    reward += w.sums;
                }
            }
            list.add(obj("userId", m.id, "name", m.name, "headImg", m.headImg, "createTime", m.createTime,
                    "branchNum", members(m).size(), "teamConsume", Store.money(teamConsume),
                    "reward", Store.money(reward)));
        }
        return ok("list", list);
    }

    /** one row per finished order of a team member: its amount and the reward it brought */
    private static JsonObject consumeReward(Req req) {
        User u = viewed(req);
        List<Order> rows = new ArrayList<>();
        for (Order o : Store.db().orders) {
            User buyer = Store.db().user(o.userId);
            if (o.status == 4 && buyer != null && buyer.fatherId == u.id) {
                rows.add(0, o);
            }
        }
        String levelName = Store.db().levels.size() > 1 ? Store.db().levels.get(1).name : "";
        JsonArray list = new JsonArray();
        for (Order o : Http.page(rows, req.integer("start", 0))) {
            User buyer = Store.db().user(o.userId);
            list.add(obj("userId", buyer.id, "name", buyer.name, "headImg", buyer.headImg,
                    "consume", o.jiaoyiAmount, "reward", o.reward, "isGet", o.rewardGot,
                    "levelName", levelName, "createTime", o.finishTime));
        }
        return ok("list", list);
    }

    private MemberApi() {
    }
}
