-- The region database shipped as src/main/assets/db/region.db (RegionDBManager copies and reads it):
-- a few real provinces, cities and counties with their administrative codes.
-- regionType: 0 country, 1 province, 2 city, 3 county. Rebuild:
--   rm -f src/main/assets/db/region.db && sqlite3 src/main/assets/db/region.db < build/region.sql
CREATE TABLE xsq_region (regionId INTEGER PRIMARY KEY, parentId INTEGER, regionName TEXT, regionType INTEGER);
INSERT INTO xsq_region VALUES
(1, 0, '中国', 0),
(110000, 1, '北京', 1), (110100, 110000, '北京市', 2),
(110101, 110100, '东城区', 3), (110102, 110100, '西城区', 3), (110105, 110100, '朝阳区', 3), (110108, 110100, '海淀区', 3),
(310000, 1, '上海', 1), (310100, 310000, '上海市', 2),
(310101, 310100, '黄浦区', 3), (310104, 310100, '徐汇区', 3), (310115, 310100, '浦东新区', 3),
(330000, 1, '浙江', 1), (330100, 330000, '杭州市', 2),
(330102, 330100, '上城区', 3), (330106, 330100, '西湖区', 3), (330108, 330100, '滨江区', 3),
(330200, 330000, '宁波市', 2), (330203, 330200, '海曙区', 3), (330212, 330200, '鄞州区', 3),
(440000, 1, '广东', 1), (440100, 440000, '广州市', 2),
(440103, 440100, '荔湾区', 3), (440104, 440100, '越秀区', 3), (440106, 440100, '天河区', 3),
(440300, 440000, '深圳市', 2), (440303, 440300, '罗湖区', 3), (440304, 440300, '福田区', 3), (440305, 440300, '南山区', 3);
