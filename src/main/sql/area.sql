-- Area database read by Util/AreaDao (copied by Util/MyApplication from res/raw/area).
-- Build: sqlite3 src/main/res/raw/area < src/main/sql/area.sql
-- AreaPicker starts with province 1 and city 1. A municipality has one city named like it.
CREATE TABLE S_Province (ProvinceID INTEGER PRIMARY KEY, ProvinceName TEXT NOT NULL);
CREATE TABLE S_City (CityID INTEGER PRIMARY KEY, CityName TEXT NOT NULL, ProvinceID INTEGER NOT NULL);
CREATE TABLE S_District (DistrictID INTEGER PRIMARY KEY, DistrictName TEXT NOT NULL, CityID INTEGER NOT NULL);

INSERT INTO S_Province (ProvinceID, ProvinceName) VALUES
    (1, '广东省'),
    (2, '北京市'),
    (3, '浙江省'),
    (4, '江苏省');

INSERT INTO S_City (CityID, CityName, ProvinceID) VALUES
    (1, '广州市', 1),
    (2, '深圳市', 1),
    (3, '佛山市', 1),
    (4, '北京市', 2),
    (5, '杭州市', 3),
    (6, '宁波市', 3),
    (7, '南京市', 4),
    (8, '苏州市', 4);

INSERT INTO S_District (DistrictID, DistrictName, CityID) VALUES
    (1, '天河区', 1),
    (2, '越秀区', 1),
    (3, '海珠区', 1),
    (4, '白云区', 1),
    (5, '福田区', 2),
    (6, '南山区', 2),
    (7, '宝安区', 2),
    (8, '禅城区', 3),
    (9, '南海区', 3),
    (10, '顺德区', 3),
    (11, '东城区', 4),
    (12, '西城区', 4),
    (13, '朝阳区', 4),
    (14, '海淀区', 4),
    (15, '上城区', 5),
    (16, '西湖区', 5),
    (17, '滨江区', 5),
    (18, '海曙区', 6),
    (19, '江北区', 6),
    (20, '鄞州区', 6),
    (21, '玄武区', 7),
    (22, '秦淮区', 7),
    (23, '鼓楼区', 7),
    (24, '姑苏区', 8),
    (25, '吴中区', 8),
    (26, '昆山市', 8);
